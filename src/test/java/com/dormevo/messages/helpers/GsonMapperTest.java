/*
 * Checks the polymorphic JSON mapping of messages: every message type and its builder are written
 * with their wire label in a leading "typeref" field and are read back as the same class. The
 * first test builds one message per LABELS row, using a shared header and a payload that sample
 * derives from the builder's generic type. It requires that message and builder JSON stay
 * identical through several write/read cycles. The second test reads an envelope shaped as the
 * server sends it and checks that each entry becomes the builder its label names, even with fields
 * missing.
 */
package com.dormevo.messages.helpers;

import com.dormevo.JsonMapper;
import com.dormevo.messages.DeviceSequence;
import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.SRMessageHeaderBuilder;
import com.dormevo.messages.SoftTransmissionEnvelope;
import com.dormevo.messages.command.builder.ConfigureClientCommandBuilder;
import com.dormevo.messages.command.builder.ConfigureMessageBatchingCommandBuilder;
import com.dormevo.messages.command.builder.InstallNewPaymentWallsBuilder;
import com.dormevo.messages.command.builder.PingCommandBuilder;
import com.dormevo.messages.command.builder.SessionStartCommandBuilder;
import com.dormevo.messages.command.builder.ValidateAppleItunesPurchaseCommandBuilder;
import com.dormevo.messages.command.builder.ValidateGooglePlayPurchaseCommandBuilder;
import com.dormevo.messages.event.builder.AckEventBuilder;
import com.dormevo.messages.event.builder.AdvertisingInfoEventBuilder;
import com.dormevo.messages.event.builder.CharacterAttributesSynchronizedBuilder;
import com.dormevo.messages.event.builder.CharacterProfileUpdatedBuilder;
import com.dormevo.messages.event.builder.CurrencyDecreaseCompletedEventBuilder;
import com.dormevo.messages.event.builder.CurrencyIncreaseCompletedEventBuilder;
import com.dormevo.messages.event.builder.CurrentPaymentWallPackageChangedEventBuilder;
import com.dormevo.messages.event.builder.DetectedActivityEventBuilder;
import com.dormevo.messages.event.builder.DiagnosticsEventBuilder;
import com.dormevo.messages.event.builder.EcosystemPaymentMethodViewedEventBuilder;
import com.dormevo.messages.event.builder.KeyValuePairEventBuilder;
import com.dormevo.messages.event.builder.LocationChangedEventBuilder;
import com.dormevo.messages.event.builder.PaymentWallClosedEventBuilder;
import com.dormevo.messages.event.builder.PaymentWallViewedEventBuilder;
import com.dormevo.messages.event.builder.PingReceivedEventBuilder;
import com.dormevo.messages.event.builder.PlayerStatsEventBuilder;
import com.dormevo.messages.event.builder.PurchaseInvalidatedEventBuilder;
import com.dormevo.messages.event.builder.PurchaseValidatedEventBuilder;
import com.dormevo.messages.event.builder.PurchaseValidationCompletedEventBuilder;
import com.dormevo.messages.event.builder.SessionStartTimeDiffEventBuilder;
import com.dormevo.messages.event.builder.SessionStopEventBuilder;
import com.dormevo.messages.event.builder.SoftTransmissionEnvelopeEventBuilder;
import com.dormevo.messages.event.builder.TagAddedBuilder;
import com.dormevo.messages.event.builder.TagRemovedBuilder;
import com.dormevo.messages.event.builder.TransmissionEnvelopeEventBuilder;
import com.dormevo.messages.event.builder.UserProfileUpdatedBuilder;
import com.dormevo.messages.payload.MessageId;
import com.dormevo.messages.payload.TraceId;
import com.dormevo.messages.payload.UserId;

import org.junit.Test;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GsonMapperTest {

    /** The wire label of each message, the protocol with the server, spelling included. */
    private static final Object[][] LABELS = {
            {"ack-event", AckEventBuilder.class},
            {"ping-command", PingCommandBuilder.class},
            {"ping-receieved-event", PingReceivedEventBuilder.class},
            {"session-start-command", SessionStartCommandBuilder.class},
            {"session-stop-event", SessionStopEventBuilder.class},
            {"install-new-payment-walls-command", InstallNewPaymentWallsBuilder.class},
            {"validate-google-play-purchase-command", ValidateGooglePlayPurchaseCommandBuilder.class},
            {"purchase-validation-completed-event", PurchaseValidationCompletedEventBuilder.class},
            {"currency-decrease-completed-event", CurrencyDecreaseCompletedEventBuilder.class},
            {"currency-increase-completed-event", CurrencyIncreaseCompletedEventBuilder.class},
            {"payment-wall-viewed-event", PaymentWallViewedEventBuilder.class},
            {"payment-wall-closed-event", PaymentWallClosedEventBuilder.class},
            {"ecosystem-payment-method-viewed-event", EcosystemPaymentMethodViewedEventBuilder.class},
            {"purchase-validated-event", PurchaseValidatedEventBuilder.class},
            {"purchase-invalidated-event", PurchaseInvalidatedEventBuilder.class},
            {"user-profile-updated-event", UserProfileUpdatedBuilder.class},
            {"character-profile-updated-event", CharacterProfileUpdatedBuilder.class},
            {"tag-added-event", TagAddedBuilder.class},
            {"tag-removed-event", TagRemovedBuilder.class},
            {"location-changed-event", LocationChangedEventBuilder.class},
            {"configure-message-batching-command", ConfigureMessageBatchingCommandBuilder.class},
            {"soft-transmission-envelope-event", SoftTransmissionEnvelopeEventBuilder.class},
            {"transmission-envelope-event", TransmissionEnvelopeEventBuilder.class},
            {"advertising-info-event", AdvertisingInfoEventBuilder.class},
            {"validate-apple-iTunes-purchase-command", ValidateAppleItunesPurchaseCommandBuilder.class},
            {"player-stats-event", PlayerStatsEventBuilder.class},
            {"key-value-pair-event", KeyValuePairEventBuilder.class},
            {"configure-client-command", ConfigureClientCommandBuilder.class},
            {"diagnostics-event", DiagnosticsEventBuilder.class},
            {"detected-activity-event", DetectedActivityEventBuilder.class},
            {"character-attributes-synchronized", CharacterAttributesSynchronizedBuilder.class},
            {"session-start-time-diff-event", SessionStartTimeDiffEventBuilder.class},
            {"current-payment-wall-package-changed", CurrentPaymentWallPackageChangedEventBuilder.class}
    };

    private final JsonMapper mapper = GsonMapper.getInstance();

    @Test
    public void everyRegisteredMessageAndItsBuilderRoundTripUnderItsLabel() throws Exception {
        // A fixed header, with a sequence at 1000 ms and counter 7, gives every message the same
        // predictable header fields.
        SRMessageHeader header = new SRMessageHeaderBuilder().withUserId(new UserId("user-1"))
                .withTraceId(new TraceId("trace-1")).withSequence(new DeviceSequence(new Date(1000L), 7L)).build();
        for (Object[] row : LABELS) {
            String label = (String) row[0];
            Class<?> builderType = (Class<?>) row[1];
            // Each builder class needs a public no-argument constructor.
            SRMessageBuilder builder = (SRMessageBuilder) builderType.getConstructor().newInstance();
            // The payload type is the first type argument of the builder's direct generic
            // superclass. A builder declared without one would fail the ParameterizedType cast.
            builder.withHeader(header).withPayload((Serializable) sample(((ParameterizedType) builderType.getGenericSuperclass()).getActualTypeArguments()[0]));
            builder.withIdIfNull(new MessageId("id-" + label));
            SRMessage<?> message = builder.build();

            // Written against the base type SRMessage, so the label must come from the mapper
            // itself; for the ping-command row the text begins {"typeref":"ping-command",.
            String json = mapper.toJson(message, SRMessage.class);
            assertTrue(json, json.startsWith("{\"typeref\":\"" + label + "\","));
            // Reading with only the base type works because the label picks the concrete class.
            SRMessage<?> readMessage = mapper.fromJson(json, SRMessage.class);
            assertEquals(label, message.getClass(), readMessage.getClass());
            // Writing the read message must give the same text, so no field is lost or reordered
            // on the way in.
            assertEquals(label, json, mapper.toJson(readMessage, SRMessage.class));

            // The same JSON is also read as a builder, and its label must pick the builder class
            // from the same row.
            SRMessageBuilder<?, ?> readBuilder = mapper.fromJson(json, SRMessageBuilder.class);
            assertEquals(label, builderType, readBuilder.getClass());
            // A builder written as SRMessageBuilder, and the message it builds, must both give
            // exactly the message JSON, so builders and messages share one wire form.
            assertEquals(label, json, mapper.toJson(readBuilder, SRMessageBuilder.class));
            assertEquals(label, json, mapper.toJson(readBuilder.build(), SRMessage.class));
        }
    }

    @Test
    public void aServerEnvelopeReadsEachMessageAsTheBuilderOfItsLabel() {
        // Entries carry only some fields: the first has no header, and the other two have no id.
        // Each payload has its own shape: a string, an object, and a map.
        String json = "{\"signature\":\"sig\",\"timestampTransmission\":\"2026-01-02T03:04:05.000+0000\",\"messages\":["
                + "{\"typeref\":\"ping-command\",\"id\":{\"value\":\"m1\"},\"payload\":\"hello\"},"
                + "{\"typeref\":\"configure-client-command\",\"payload\":{\"sessionPauseDelay\":30,\"sendDiagnostics\":true}},"
                + "{\"typeref\":\"install-new-payment-walls-command\",\"header\":{\"traceId\":{\"value\":\"t1\"}},"
                + "\"payload\":{\"default\":{\"paymentWallPackageId\":\"package-1\"}}}]}";

        // Envelope entries are read as builders; build is called below only to reach each payload.
        List<SRMessageBuilder> messages = mapper.<SoftTransmissionEnvelope>fromJson(json, SoftTransmissionEnvelope.class).getMessages();

        assertEquals(3, messages.size());
        PingCommandBuilder ping = (PingCommandBuilder) messages.get(0);
        assertEquals(new MessageId("m1"), ping.getId());
        assertEquals("hello", ping.build().getPayload());
        ConfigureClientCommandBuilder configure = (ConfigureClientCommandBuilder) messages.get(1);
        // The JSON number 30 is compared as the long 30L.
        assertEquals(30L, configure.build().getPayload().getSessionPauseDelay());
        assertTrue(configure.build().getPayload().isSendDiagnostics());
        InstallNewPaymentWallsBuilder install = (InstallNewPaymentWallsBuilder) messages.get(2);
        assertEquals(new TraceId("t1"), install.getHeader().getTraceId());
        // The payload is a map keyed by the JSON object's keys; "default" is the only key here.
        assertEquals("package-1", install.build().getPayload().get("default").getPaymentWallPackageId());
    }

    /** A payload of the given type with one element in each collection. */
    private Object sample(Type type) {
        // Recursion follows type arguments down to a String or a plain class, and a String becomes
        // "value".
        if (type == String.class) {
            return "value";
        }
        if (type instanceof ParameterizedType) {
            Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
            // A map always gets one entry keyed "default" with a sampled value, and the key type
            // argument is ignored. For example, a HashMap with String values becomes
            // {"default":"value"}.
            if (((ParameterizedType) type).getRawType() == HashMap.class) {
                HashMap<Object, Object> map = new HashMap<Object, Object>();
                map.put("default", sample(arguments[1]));
                return map;
            }
            // Any other parameterized type is treated as a set and gets one sampled element.
            HashSet<Object> set = new HashSet<Object>();
            set.add(sample(arguments[0]));
            return set;
        }
        // A plain class is produced by parsing {}, which yields an instance with no fields set
        // from JSON and needs no constructor arguments.
        return mapper.fromJson("{}", (Class<?>) type);
    }
}
