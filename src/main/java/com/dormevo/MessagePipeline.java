/*
 * Finishes message builders before building. assignIds gives a builder a message id if it has
 * none, keeps or creates a trace id and stamps the local timezone offset. applySteps then passes
 * the builder to every configured sink in the set's iteration order. buildChild first copies a
 * parent's header and links the parent's id.
 */
package com.dormevo;

import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SRMessageHeaderBuilder;
import com.dormevo.messages.payload.MessageId;
import com.dormevo.messages.payload.TraceId;

import java.util.Date;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

public final class MessagePipeline {
	private final Set<MessageSink> builderSteps;
	private static final Logger2 logger = LoggerFactory2.getLogger();

	public MessagePipeline(Set<MessageSink> builderSteps) {
		this.builderSteps = builderSteps;
	}

	public static SRMessageBuilder withParentHeader(SRMessageBuilder<?, ?> builder, SRMessage<?> parent) {
		builder.withHeader(new SRMessageHeaderBuilder().withCopy(parent.getHeader()).withParent(parent.getId()).build());
		return builder;
	}

	public static MessageIds assignIds(SRMessageBuilder builder) {
		// Workflow:

		// 1. MessageId if not set - generate new
		final MessageId messageId = new MessageId(UUID.randomUUID().toString());

		// 2. TraceId if not set - generate new
		TraceId traceId = null;

		if (builder.getHeader()!=null) {
			traceId = builder.getHeader().getTraceId();
		}

		if (traceId == null) {
			traceId = new TraceId(UUID.randomUUID().toString());
		}

		// 3. TimeZone diff from UTC in minutes
		int timezoneOffset = (TimeZone.getDefault().getOffset(new Date().getTime()) / 1000 / 60);

		// Update where necessary
		builder.withIdIfNull(messageId);
		builder.withHeader(new SRMessageHeaderBuilder().withCopy(builder.getHeader()).withTraceId(traceId).withTimezoneOffset(timezoneOffset).build());

		return new MessageIds(messageId, traceId);
	}

	public final <T extends SRMessage<?>> T build(SRMessageBuilder<?, T> builder) {
		// Ids are assigned before the steps run, so sinks already see the id, trace id and offset.
		MessagePipeline.assignIds(builder);
		return (T) applySteps(builder).build();
	}

	public final <T extends SRMessage<?>> T buildChild(SRMessageBuilder<?, T> builder, SRMessage<?> parent) {
		builder = withParentHeader(builder, parent);
		return build(builder);
	}

	public final SRMessageBuilder<?, ?> applySteps(SRMessageBuilder<?, ?> builder) {
		for (MessageSink decorator : builderSteps) {
			decorator.send(builder);
		}

		return builder;
	}
}
