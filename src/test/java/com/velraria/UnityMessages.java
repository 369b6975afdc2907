package com.velraria;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.rules.ExternalResource;

/** Test rule: captures stdout, where the UnityPlayer stand-in prints what is sent to the game. */
public class UnityMessages extends ExternalResource {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private PrintStream stdout;

    @Override
    protected void before() {
        stdout = System.out;
        System.setOut(new PrintStream(bytes, true));
    }

    @Override
    protected void after() {
        System.setOut(stdout);
    }

    public List<String> lines() {
        List<String> lines = new ArrayList<>();
        for (String line : bytes.toString().split("\n")) {
            lines.add(line);
        }
        return lines;
    }

    /** "GAMEOBJECT METHOD MESSAGE" of each UnitySendMessage so far. */
    public List<String> sent() {
        return sent("");
    }

    /** Those of the messages so far that start with the prefix, such as "GAMEOBJECT ". */
    public List<String> sent(String prefix) {
        List<String> sent = new ArrayList<>();
        for (String line : lines()) {
            if (line.startsWith("UnitySendMessage " + prefix)) {
                sent.add(line.substring("UnitySendMessage ".length()));
            }
        }
        return sent;
    }

    /** Waits up to five seconds for a message sent from another thread. */
    public String await(String prefix) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            if (!sent(prefix).isEmpty()) {
                return sent(prefix).get(0);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + prefix + " in " + sent());
    }
}
