/*
 * Tests KinesisRecorderStream, which queues each saved record in a tape QueueFile in the kdir app
 * directory and hands queued records to Kinesis only on flush, with that work run on the given
 * looper. The Kinesis side is seen as a per-stream file under kinesis/eu-west-1 in the files dir,
 * one record per line. The queue is read by opening a fresh QueueFile on the same path.
 */
package com.nordanix.plugins.gluanalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import org.robolectric.RuntimeEnvironment;
import com.squareup.tape.QueueFile;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KinesisRecorderStreamTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Of these values, only the region shows up in the paths checked here.
     */
    private final AwsProperties aws = new AwsProperties("acct", "pool", "unauth", null, "eu-west-1");

    private IRecordStream create(String stream) {
        return KinesisRecorderStream.create(context, Looper.getMainLooper(), stream, aws, "kdir");
    }

    private int queued(String stream) throws Exception {
        // Opens the stream's queue file again to count the records still waiting.
        return new QueueFile(new File(context.getDir("kdir", Context.MODE_PRIVATE), stream)).size();
    }

    private File kinesis(String stream) {
        return new File(context.getFilesDir(), "kinesis/eu-west-1/" + stream);
    }

    @Test
    public void queuesOnDiskAndHandsOnToKinesisOnFlush() throws Exception {
        IRecordStream stream = create("s1");
        stream.saveRecord("{\"n\":1}");
        stream.saveRecord("{\"n\":2}");
        // Saving writes only to the disk queue; nothing reaches Kinesis before a flush.
        assertEquals(2, queued("s1"));
        assertFalse(kinesis("s1").exists());

        stream.flush();
        // Flush posts its work to the main looper, so it runs only when the looper idles. Records
        // then appear in save order and the queue is empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("{\"n\":1}", "{\"n\":2}"), Files.readAllLines(kinesis("s1").toPath()));
        assertEquals(0, queued("s1"));
    }

    @Test
    public void keepsRecordsThatKinesisRefusesUntilTheNextFlush() throws Exception {
        IRecordStream stream = create("s2");
        stream.saveRecord("kept");
        // Per the check below, the failed put keeps the record in the queue.
        assertTrue(kinesis("s2").mkdirs()); // a directory where the stream's file goes: the put fails
        stream.flush();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, queued("s2"));

        assertTrue(kinesis("s2").delete());
        // Once the path is free again, the same record goes out on the next flush.
        stream.flush();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("kept"), Files.readAllLines(kinesis("s2").toPath()));
    }

    @Test
    public void savesFromManyThreadsWithoutLosingRecords() throws Exception {
        IRecordStream stream = create("s3");
        List<Thread> threads = new ArrayList<>();
        for (int t = 0; t < 4; t++) {
            final int id = t;
            threads.add(new Thread(() -> {
                for (int i = 0; i < 100; i++) {
                    stream.saveRecord(id + "-" + i);
                }
            }));
        }
        threads.forEach(Thread::start);
        // A flush while threads are still saving must neither lose nor repeat records. The flush
        // after join sends the rest, so 4 threads of 100 give 400 lines.
        stream.flush();
        for (Thread t : threads) {
            t.join();
        }
        stream.flush();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> lines = Files.readAllLines(kinesis("s3").toPath());
        assertEquals(400, lines.size());
        // The HashSet size shows that no record was sent twice.
        assertEquals(400, new HashSet<>(lines).size());
    }
}
