// Stand-in for the Amazon Kinesis client of the AWS Mobile SDK for Android (served only as an AAR,
// and the Kinesis server can't be had here). The stream is a file under the app's files,
// files/kinesis/<region>/<streamName>, one record a line, so a run can show what was handed on.
package com.amazonaws.services.kinesis;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class AmazonKinesisClient {
    private final CognitoCachingCredentialsProvider credentials;
    private Region region;

    public AmazonKinesisClient(AWSCredentialsProvider credentials) {
        // Only a CognitoCachingCredentialsProvider works here, because the stream file sits under
        // its context's files; any other provider fails with ClassCastException, unlike the SDK
        // client, which takes any AWSCredentialsProvider.
        this.credentials = (CognitoCachingCredentialsProvider) credentials;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    /** Appends the record to the stream; throws when the stream can't take it. */
    public synchronized void putRecord(String streamName, ByteBuffer data, String partitionKey) {
        credentials.getCredentials();
        File dir = new File(credentials.getContext().getFilesDir(), "kinesis/" + region.getName());
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, streamName), true)) {
            byte[] bytes = new byte[data.remaining()];
            data.get(bytes);
            out.write(bytes);
            out.write('\n');
        } catch (IOException e) {
            throw new AmazonClientException("Unable to put record to " + streamName, e);
        }
    }
}
