/*
 * Checks that the JSON layer turns each kind of failure into the SDK's own exception. A type
 * mismatch and truncated input become JsonSyntaxExceptionWrapper, and a failing Writer becomes
 * JsonIoException. Each fail sits after the call that should throw, so reaching it fails the test.
 */
package com.dormevo;

import static org.junit.Assert.fail;

import com.dormevo.api.PaymentWallPackage;
import com.dormevo.messages.helpers.GsonMapper;
import java.io.IOException;
import java.io.Writer;
import org.junit.Test;

public class JsonMapperTest {
    @Test
    public void gsonErrorsSurfaceAsTheSdkExceptionsItsCallersCatch() {
        JsonMapper mapper = GsonMapper.getInstance();
        try {
            mapper.fromJson("{\"paymentWalls\": 5}", PaymentWallPackage.class);
            fail("a number was read as a set");
        } catch (JsonSyntaxExceptionWrapper expected) {
        }
        try {
            new JsonParserHelper().parse("{\"campaign\": ");
            fail("broken attribution JSON was parsed");
        } catch (JsonSyntaxExceptionWrapper expected) {
        }
        // Every write throws IOException, so toJson fails on its first output.
        Writer broken = new Writer() {
            public void write(char[] buf, int off, int len) throws IOException {
                throw new IOException("disk full");
            }

            public void flush() {
            }

            public void close() {
            }
        };
        try {
            mapper.toJson(new JsonMapperTest(), JsonMapperTest.class, broken);
            fail("a write error was lost");
        } catch (JsonIoException expected) {
        }
    }
}
