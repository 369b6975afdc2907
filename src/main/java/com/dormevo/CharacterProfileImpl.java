/*
 * Turns each character attribute setter into one dispatched message. Numeric values are first
 * written as decimal text. Every call then builds a header that carries only the stored user ID
 * and wraps the single attribute in a set. The resulting synchronized-attributes builder goes to
 * the dispatcher, which receives one message per setter call.
 */
package com.dormevo;

import com.dormevo.api.CharacterProfile;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.SRMessageHeaderBuilder;
import com.dormevo.messages.event.builder.CharacterAttributesSynchronizedBuilder;
import com.dormevo.messages.kinds.CharacterAttributeKind;
import com.dormevo.messages.payload.CharacterAttribute;
import com.dormevo.messages.payload.UserId;

import java.util.HashSet;

public final class CharacterProfileImpl implements CharacterProfile
{
    private final MessageDispatcher dispatcher;
    private final MessagePipeline pipeline;
    private final UserId userId;

    public CharacterProfileImpl(MessageDispatcher dispatcher, MessagePipeline pipeline, UserId userId)
    {
        this.dispatcher = dispatcher;
        this.pipeline = pipeline;
        this.userId = userId;
    }



    @Override
    public void setLevel(long level)
    {
        // Long.valueOf(level).toString() gives plain decimal text, so 42 becomes "42" and -5
        // becomes "-5".
        sendAttribute(CharacterAttributeKind.LEVEL, Long.valueOf(level).toString());
    }

    @Override
    public void setLevelString(String level)
    {
        // The text is passed on unchanged, so nothing here checks that it is numeric.
        sendAttribute(CharacterAttributeKind.LEVEL, level);
    }

    @Override
    public void setHealth(long health)
    {
        sendAttribute(CharacterAttributeKind.HEALTH, Long.valueOf(health).toString());
    }

    @Override
    public void setXP(long xp)
    {
        sendAttribute(CharacterAttributeKind.XP, Long.valueOf(xp).toString());
    }

    /**
     * Each call sends its own message with a one-element set, so setting level and then XP
     * produces two separate dispatches rather than one combined message.
     */
    private <T> void sendAttribute(CharacterAttributeKind kind, String value)
    {
        // A fresh header is built for every message and carries only the user ID.
        SRMessageHeader header = new SRMessageHeaderBuilder()
                .withUserId(userId)
                .build();

        HashSet<CharacterAttribute> values = new HashSet<CharacterAttribute>();
        CharacterAttribute attribute = new CharacterAttribute(kind, value);
        values.add(attribute);

        CharacterAttributesSynchronizedBuilder attributes = new CharacterAttributesSynchronizedBuilder()
                .withHeader(header)
                .withPayload(values);
        dispatcher.dispatch(attributes);
    }

}
