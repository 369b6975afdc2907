/*
 * Persistent outbox for analytics records bound for a Kinesis stream. create builds a Kinesis
 * client with Cognito credentials for the configured region and opens the queue file named after
 * the stream in a private app directory. saveRecord appends the UTF-8 bytes to that file on the
 * caller's thread, and flush only posts a submit pass to the handler, which drains the queue in
 * order.
 */
package com.nordanix.plugins.gluanalytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.kinesis.AmazonKinesisClient;
import com.nordanix.plugins.gluanalytics.util.Common;
import com.nordanix.plugins.gluanalytics.util.log.YLogger;
import com.nordanix.plugins.gluanalytics.util.log.YLoggerFactory;
import com.nordanix.plugins.gluanalytics.util.log.YLoggers;
import com.squareup.tape.QueueFile;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Records are queued in a file under the app's private directory and handed to an Amazon Kinesis
 * stream on flush. Thread-safe: saveRecord may be called from any thread (each queue file call is
 * locked), and the records are sent on the looper, one at a time, each removed once accepted.
 */
public class KinesisRecorderStream implements IRecordStream {

    /** One queue per stream and directory, however many instances write to it. */
    private static final Map<File, QueueFile> sQueues = new HashMap<File, QueueFile>();

    private final YLogger mLog = YLoggerFactory.getLogger(getClass());
    private final Handler mHandler;
    private final QueueFile mQueue;
    private final AmazonKinesisClient mKinesis;
    private final String mStreamName;

    /**
     * One shared Runnable: several flushes before it runs post it several times, and each later
     * pass finds the queue empty and ends at once.
     */
    private final Runnable mSubmit = new Runnable() {
        @Override
        public void run() {
            submitAllRecords();
        }
    };

    private KinesisRecorderStream(Looper looper, QueueFile queue, AmazonKinesisClient kinesis,
            String streamName) {
        mHandler = new Handler(looper);
        mQueue = queue;
        mKinesis = kinesis;
        mStreamName = streamName;
    }

    public static IRecordStream create(Context context, Looper looper, String streamName,
            AwsProperties awsProperties, String directory) {
        // Regions.fromName throws IllegalArgumentException for a region name it does not know.
        final Regions region = Regions.fromName(awsProperties.region);
        final AmazonKinesisClient kinesis = new AmazonKinesisClient(
                new CognitoCachingCredentialsProvider(context, awsProperties.accountId,
                        awsProperties.identityPoolId, awsProperties.unauthenticatedRoleArn,
                        awsProperties.authenticatedRoleArn, region));
        kinesis.setRegion(Region.getRegion(region));
        // Context.getDir creates the directory when it is missing; the stream name is the file
        // name, so each stream in a directory gets its own queue.
        final File file = new File(context.getDir(directory, Context.MODE_PRIVATE), streamName);
        return new KinesisRecorderStream(looper, queue(file), kinesis, streamName);
    }

    /**
     * Synchronized so two creates for the same path get one QueueFile and don't open the file
     * twice; File keys compare by path.
     */
    private static synchronized QueueFile queue(File file) {
        QueueFile ret = sQueues.get(file);
        if (ret == null) {
            try {
                ret = new QueueFile(file);
            } catch (IOException e) {
                throw Common.propagate(e);
            }
            sQueues.put(file, ret);
        }
        return ret;
    }

    @Override
    public void saveRecord(String data) {
        try {
            // A failed write is logged and the record is lost; nothing is thrown to the caller.
            mQueue.add(data.getBytes(Charset.forName("UTF-8")));
        } catch (IOException e) {
            YLoggers.error(mLog, e, "KINESIS", "SAVE", "n", mStreamName);
        }
    }

    @Override
    public void flush() {
        // Returns at once; records are sent on the looper's thread.
        mHandler.post(mSubmit);
    }

    private void submitAllRecords() {
        try {
            // A record leaves the queue only once Kinesis has taken it; on a failure the rest
            // stays for the next flush.
            for (byte[] record = mQueue.peek(); record != null; record = mQueue.peek()) {
                // Each put gets a new random UUID as partition key. If putRecord succeeds but
                // remove fails, the same record is at the head again and is sent again on the next
                // flush.
                mKinesis.putRecord(mStreamName, ByteBuffer.wrap(record),
                        UUID.randomUUID().toString());
                mQueue.remove();
            }
        } catch (IOException | AmazonClientException e) {
            YLoggers.error(mLog, e, "KINESIS", "SUBMIT", "n", mStreamName);
        }
    }
}
