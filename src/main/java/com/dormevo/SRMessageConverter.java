/*
 * Serializes SRMessage objects to and from UTF-8 JSON through the shared GsonMapper. This lets
 * Tape's FileObjectQueue keep queued messages on disk.
 */
package com.dormevo;

import com.dormevo.messages.SRMessage;
import com.dormevo.messages.helpers.GsonMapper;
import com.squareup.tape.FileObjectQueue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

final class SRMessageConverter implements FileObjectQueue.Converter {

    private final JsonMapper mapper = GsonMapper.getInstance();

    @Override
    public final Object from(byte[] bytes) throws UnsupportedEncodingException {
        InputStreamReader reader = new InputStreamReader(new ByteArrayInputStream(bytes), "UTF-8");
        // Decodes as UTF-8 to match toStream. The raw SRMessage class is the target type, so the
        // mapper alone decides the concrete payload.
        return mapper.fromJson(reader, SRMessage.class);
    }

    @Override
    public final void toStream(Object o, OutputStream outStream) throws IOException {
        SRMessage<?> message = (SRMessage<?>) o;
        Writer out = new OutputStreamWriter(outStream, "UTF-8");
        mapper.toJson(message, SRMessage.class, out);
        // Closing the writer flushes its buffered characters into outStream and, as
        // OutputStreamWriter does, closes outStream as well.
        out.close();
    }
}
