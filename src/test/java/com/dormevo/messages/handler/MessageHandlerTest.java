/*
 * Checks double dispatch for every message type. A dynamic-proxy MessageHandler records the
 * parameter type of each method called on it, and each handle overload's parameter type is
 * instantiated and asked to accept that proxy.
 */
package com.dormevo.messages.handler;

import com.dormevo.messages.SRMessage;

import org.junit.Test;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class MessageHandlerTest {

    @Test
    public void everyMessageAcceptReachesTheHandleOverloadOfItsOwnType() throws Exception {
        final List<Class<?>> reached = new ArrayList<Class<?>>();
        MessageHandler handler = (MessageHandler) Proxy.newProxyInstance(MessageHandler.class.getClassLoader(),
                new Class<?>[]{MessageHandler.class}, (proxy, method, args) -> {
                    reached.add(method.getParameterTypes()[0]);
                    return null;
                });
        int messageTypes = 0;
        for (Method method : MessageHandler.class.getMethods()) {
            if (!method.getName().equals("handle")) {
                continue;
            }
            Class<?> type = method.getParameterTypes()[0];
            // Each message class is built through its first public constructor with three null
            // arguments, so it needs a public constructor with three nullable parameters.
            SRMessage<?> message = (SRMessage<?>) type.getConstructors()[0].newInstance(new Object[3]);
            reached.clear();
            message.accept(handler);
            assertEquals(type.getSimpleName(), Collections.<Class<?>>singletonList(type), reached);
            messageTypes++;
        }
        // Pins the number of handle overloads, so adding or removing one fails this test until the
        // count changes.
        assertEquals(40, messageTypes);
    }
}
