/*
 * Builds the single JsonMapper shared by the messaging code once, when the class initializes, and
 * hands it out through getInstance. Four polymorphic factories tag objects with a "typeref" field
 * so that merchandise, payment-wall conditions, messages and message builders can be read back as
 * their concrete subtypes. Typed adapters cover time zones, reference codes, transmission info and
 * dates, and the list and set serializers send each element back through the polymorphic
 * factories. All registrations go into a MapperBuilder, whose factory lists are copied, reordered
 * and extended with optional date adapters before being passed to the JsonMapper constructor.
 */
package com.dormevo.messages.helpers;

import com.dormevo.api.BundleMerchandise;
import com.dormevo.api.InGameItemMerchandise;
import com.dormevo.api.Merchandise;
import com.dormevo.api.PaymentWallCondition;
import com.dormevo.api.PaymentWallTimeWindowCondition;
import com.dormevo.api.ReferenceCode;
import com.dormevo.api.VirtualCurrencyMerchandise;
import com.dormevo.JsonMapper;
import com.dormevo.MapperBuilder;
import com.dormevo.AdapterFactory;
import com.dormevo.TypeReference;
import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.TransmissionInfo;
import com.dormevo.messages.command.ConfigureClientCommand;
import com.dormevo.messages.command.ConfigureMessageBatchingCommand;
import com.dormevo.messages.command.InstallNewPaymentWallsCommand;
import com.dormevo.messages.command.PingCommand;
import com.dormevo.messages.command.SessionStartCommand;
import com.dormevo.messages.command.ValidateAppleItunesPurchaseCommand;
import com.dormevo.messages.command.ValidateGooglePlayPurchaseCommand;
import com.dormevo.messages.command.builder.ConfigureClientCommandBuilder;
import com.dormevo.messages.command.builder.ConfigureMessageBatchingCommandBuilder;
import com.dormevo.messages.command.builder.InstallNewPaymentWallsBuilder;
import com.dormevo.messages.command.builder.PingCommandBuilder;
import com.dormevo.messages.command.builder.SessionStartCommandBuilder;
import com.dormevo.messages.command.builder.ValidateAppleItunesPurchaseCommandBuilder;
import com.dormevo.messages.command.builder.ValidateGooglePlayPurchaseCommandBuilder;
import com.dormevo.messages.event.AckEvent;
import com.dormevo.messages.event.AdvertisingInfoEvent;
import com.dormevo.messages.event.CharacterAttributesSynchronized;
import com.dormevo.messages.event.CharacterProfileUpdated;
import com.dormevo.messages.event.CurrencyDecreaseCompletedEvent;
import com.dormevo.messages.event.CurrencyIncreaseCompletedEvent;
import com.dormevo.messages.event.CurrentPaymentWallPackageChangedEvent;
import com.dormevo.messages.event.DetectedActivityEvent;
import com.dormevo.messages.event.DiagnosticsEvent;
import com.dormevo.messages.event.EcosystemPaymentMethodViewedEvent;
import com.dormevo.messages.event.KeyValuePairEvent;
import com.dormevo.messages.event.LocationChangedEvent;
import com.dormevo.messages.event.PaymentWallClosedEvent;
import com.dormevo.messages.event.PaymentWallViewedEvent;
import com.dormevo.messages.event.PingReceivedEvent;
import com.dormevo.messages.event.PlayerStatsEvent;
import com.dormevo.messages.event.PurchaseInvalidatedEvent;
import com.dormevo.messages.event.PurchaseValidatedEvent;
import com.dormevo.messages.event.PurchaseValidationCompletedEvent;
import com.dormevo.messages.event.SessionStartTimeDiffEvent;
import com.dormevo.messages.event.SessionStopEvent;
import com.dormevo.messages.event.SoftTransmissionEnvelopeEvent;
import com.dormevo.messages.event.TagAdded;
import com.dormevo.messages.event.TagRemoved;
import com.dormevo.messages.event.TransmissionEnvelopeEvent;
import com.dormevo.messages.event.UserProfileUpdated;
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
import com.dormevo.shaded.com.google.gson.DefaultDateTypeAdapter;
import com.dormevo.shaded.com.google.gson.TreeTypeAdapter;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

public class GsonMapper {
	/**
	 * Assigned exactly once, at the end of the static block; if any step before it throws, class
	 * initialization fails and getInstance cannot be reached.
	 */
	private static final JsonMapper mapper;
	
	static {
		// The anonymous TypeReference subclasses capture the full parameterized type, element type
		// included, which erasure would otherwise drop; these values key the list and set
		// serializer registrations further down.
		Type virtualCurrencyListType = new TypeReference<List<VirtualCurrencyMerchandise>>() {}.type;
		Type inGameItemListType = new TypeReference<List<InGameItemMerchandise>>() {}.type;
		Type conditionSetType = new TypeReference<Set<PaymentWallTimeWindowCondition>>() {}.type;
		
		
		// Each factory writes a discriminator field named "typeref" holding the label given here,
		// and uses that label when reading to choose the concrete class. The labels are therefore
		// part of the wire format, and renaming one breaks JSON already written with the old
		// label. Here a Merchandise is tagged virtualCurrency, inGameItem or bundle.
		RuntimeTypeAdapterFactory<Merchandise> merchandiseTypes = RuntimeTypeAdapterFactory.of(Merchandise.class, "typeref")
			.registerSubtype(VirtualCurrencyMerchandise.class, "virtualCurrency")
			.registerSubtype(InGameItemMerchandise.class, "inGameItem")
			.registerSubtype(BundleMerchandise.class, "bundle");
		
		// Only one condition subtype is registered, so "time-window" is the one label this factory
		// maps to a class.
		RuntimeTypeAdapterFactory<PaymentWallCondition> conditionTypes = RuntimeTypeAdapterFactory.of(PaymentWallCondition.class, "typeref")
			.registerSubtype(PaymentWallTimeWindowCondition.class, "time-window");
		
		// Every message exchanged as SRMessage is resolved here. Each label reappears unchanged in
		// the builder factory below, so the same JSON text can be read either as a finished
		// message or as its builder, depending on which base type the caller asks for. When adding
		// a message type, register it in both lists with the identical label, spelled exactly as
		// it appears in the JSON.
		RuntimeTypeAdapterFactory<SRMessage> messageTypes = RuntimeTypeAdapterFactory.of(SRMessage.class, "typeref")
			.registerSubtype(AckEvent.class, "ack-event")
			.registerSubtype(PingCommand.class, "ping-command")
			.registerSubtype(PingReceivedEvent.class, "ping-receieved-event")
			.registerSubtype(SessionStartCommand.class, "session-start-command")
			.registerSubtype(SessionStopEvent.class, "session-stop-event")
			.registerSubtype(InstallNewPaymentWallsCommand.class, "install-new-payment-walls-command")
			.registerSubtype(ValidateGooglePlayPurchaseCommand.class, "validate-google-play-purchase-command")
			.registerSubtype(PurchaseValidationCompletedEvent.class, "purchase-validation-completed-event")
			.registerSubtype(CurrencyDecreaseCompletedEvent.class, "currency-decrease-completed-event")
			.registerSubtype(CurrencyIncreaseCompletedEvent.class, "currency-increase-completed-event")
			.registerSubtype(PaymentWallViewedEvent.class, "payment-wall-viewed-event")
			.registerSubtype(PaymentWallClosedEvent.class, "payment-wall-closed-event")
			.registerSubtype(EcosystemPaymentMethodViewedEvent.class, "ecosystem-payment-method-viewed-event")
			.registerSubtype(PurchaseValidatedEvent.class, "purchase-validated-event")
			.registerSubtype(PurchaseInvalidatedEvent.class, "purchase-invalidated-event")
			.registerSubtype(UserProfileUpdated.class, "user-profile-updated-event")
			.registerSubtype(CharacterProfileUpdated.class, "character-profile-updated-event")
			.registerSubtype(TagAdded.class, "tag-added-event")
			.registerSubtype(TagRemoved.class, "tag-removed-event")
			.registerSubtype(LocationChangedEvent.class, "location-changed-event")
			.registerSubtype(ConfigureMessageBatchingCommand.class, "configure-message-batching-command")
			.registerSubtype(SoftTransmissionEnvelopeEvent.class, "soft-transmission-envelope-event")
			.registerSubtype(TransmissionEnvelopeEvent.class, "transmission-envelope-event")
			.registerSubtype(AdvertisingInfoEvent.class, "advertising-info-event")
			.registerSubtype(ValidateAppleItunesPurchaseCommand.class, "validate-apple-iTunes-purchase-command")
			.registerSubtype(PlayerStatsEvent.class, "player-stats-event")
			.registerSubtype(KeyValuePairEvent.class, "key-value-pair-event")
			.registerSubtype(ConfigureClientCommand.class, "configure-client-command")
			.registerSubtype(DiagnosticsEvent.class, "diagnostics-event")
			.registerSubtype(DetectedActivityEvent.class, "detected-activity-event")
			.registerSubtype(CharacterAttributesSynchronized.class, "character-attributes-synchronized")
			.registerSubtype(SessionStartTimeDiffEvent.class, "session-start-time-diff-event")
			.registerSubtype(CurrentPaymentWallPackageChangedEvent.class, "current-payment-wall-package-changed");
		
		// Mirrors the message factory above in the same order, with all 33 labels identical, so
		// each builder is chosen by the label of the message it builds.
		RuntimeTypeAdapterFactory<SRMessageBuilder> messageBuilderTypes = RuntimeTypeAdapterFactory.of(SRMessageBuilder.class, "typeref");
		messageBuilderTypes.registerSubtype(AckEventBuilder.class, "ack-event")
			.registerSubtype(PingCommandBuilder.class, "ping-command")
			.registerSubtype(PingReceivedEventBuilder.class, "ping-receieved-event")
			.registerSubtype(SessionStartCommandBuilder.class, "session-start-command")
			.registerSubtype(SessionStopEventBuilder.class, "session-stop-event")
			.registerSubtype(InstallNewPaymentWallsBuilder.class, "install-new-payment-walls-command")
			.registerSubtype(ValidateGooglePlayPurchaseCommandBuilder.class, "validate-google-play-purchase-command")
			.registerSubtype(PurchaseValidationCompletedEventBuilder.class, "purchase-validation-completed-event")
			.registerSubtype(CurrencyDecreaseCompletedEventBuilder.class, "currency-decrease-completed-event")
			.registerSubtype(CurrencyIncreaseCompletedEventBuilder.class, "currency-increase-completed-event")
			.registerSubtype(PaymentWallViewedEventBuilder.class, "payment-wall-viewed-event")
			.registerSubtype(PaymentWallClosedEventBuilder.class, "payment-wall-closed-event")
			.registerSubtype(EcosystemPaymentMethodViewedEventBuilder.class, "ecosystem-payment-method-viewed-event")
			.registerSubtype(PurchaseValidatedEventBuilder.class, "purchase-validated-event")
			.registerSubtype(PurchaseInvalidatedEventBuilder.class, "purchase-invalidated-event")
			.registerSubtype(UserProfileUpdatedBuilder.class, "user-profile-updated-event")
			.registerSubtype(CharacterProfileUpdatedBuilder.class, "character-profile-updated-event")
			.registerSubtype(TagAddedBuilder.class, "tag-added-event")
			.registerSubtype(TagRemovedBuilder.class, "tag-removed-event")
			.registerSubtype(LocationChangedEventBuilder.class, "location-changed-event")
			.registerSubtype(ConfigureMessageBatchingCommandBuilder.class, "configure-message-batching-command")
			.registerSubtype(SoftTransmissionEnvelopeEventBuilder.class, "soft-transmission-envelope-event")
			.registerSubtype(TransmissionEnvelopeEventBuilder.class, "transmission-envelope-event")
			.registerSubtype(AdvertisingInfoEventBuilder.class, "advertising-info-event")
			.registerSubtype(ValidateAppleItunesPurchaseCommandBuilder.class, "validate-apple-iTunes-purchase-command")
			.registerSubtype(PlayerStatsEventBuilder.class, "player-stats-event")
			.registerSubtype(KeyValuePairEventBuilder.class, "key-value-pair-event")
			.registerSubtype(ConfigureClientCommandBuilder.class, "configure-client-command")
			.registerSubtype(DiagnosticsEventBuilder.class, "diagnostics-event")
			.registerSubtype(DetectedActivityEventBuilder.class, "detected-activity-event")
			.registerSubtype(CharacterAttributesSynchronizedBuilder.class, "character-attributes-synchronized")
			.registerSubtype(SessionStartTimeDiffEventBuilder.class, "session-start-time-diff-event")
			.registerSubtype(CurrentPaymentWallPackageChangedEventBuilder.class, "current-payment-wall-package-changed");
		
		// The builder serves as a container here: its fields and factory lists are read back below
		// and passed straight to the JsonMapper constructor rather than through a build method.
		MapperBuilder builder = new MapperBuilder();
		// The one setting this block sets explicitly; it is passed through to the mapper so that
		// fields holding null are written as JSON null instead of being left out.
		builder.serializeNulls = true;
		// Typed adapters for single values, each defining its own JSON form; TimeZone and
		// ReferenceCode become plain strings and TransmissionInfo becomes an object.
		builder.register(TimeZone.class, new GsonTimeZoneAdapter());
		builder.register(ReferenceCode.class, new GsonReferenceCodeAdapter());
		builder.register(TransmissionInfo.class, new GsonTransmissionInfoAdapter());
		builder.register(Date.class, new GsonDateAdapter());
		
		
		// Both merchandise lists use the same serializer, which writes each element as Merchandise
		// so the merchandiseTypes factory adds its typeref tag to every item; the condition set
		// works the same way through conditionTypes.
		builder.register(virtualCurrencyListType, new GsonMerchandiseListSerializer());
		builder.register(inGameItemListType, new GsonMerchandiseListSerializer());
		builder.register(conditionSetType, new GsonPaymentWallConditionSetSerializer());
		// The polymorphic factories are registered after the typed adapters; each one handles its
		// base type and the subtypes registered with it.
		builder.register(merchandiseTypes);
		builder.register(conditionTypes);
		builder.register(messageTypes);
		builder.register(messageBuilderTypes);
		// Copies the builder's lists instead of using them in place. The before-factories are
		// reversed, so a builder list held as [A, B, C] reaches the mapper as C, B, A. The
		// after-factories then follow in their own order.
		List<AdapterFactory> adapterFactories = new ArrayList<AdapterFactory>();
		adapterFactories.addAll(builder.beforeFactories);
		Collections.reverse(adapterFactories);
		adapterFactories.addAll(builder.afterFactories);
		
		// Date adapters from the builder's date pattern or date/time styles
		
		String datePattern = builder.datePattern;
		// Any date adapters are appended after every factory collected above, and one
		// DefaultDateTypeAdapter instance is shared by Date, Timestamp and java.sql.Date.
		int dateStyle = builder.dateStyle;
		int timeStyle = builder.timeStyle;
		DefaultDateTypeAdapter dateTypeAdapter;
		// A non-blank pattern takes precedence over the styles; a null, empty or whitespace-only
		// pattern such as "  " falls through to the style check.
		if (!(datePattern == null || "".equals(datePattern.trim()))) {
			dateTypeAdapter = new DefaultDateTypeAdapter(datePattern);
			adapterFactories.add(TreeTypeAdapter.a(TypeReference.of(Date.class), dateTypeAdapter));
			adapterFactories.add(TreeTypeAdapter.a(TypeReference.of(Timestamp.class), dateTypeAdapter));
			adapterFactories.add(TreeTypeAdapter.a(TypeReference.of(java.sql.Date.class), dateTypeAdapter));
		} else if ((dateStyle != DateFormat.DEFAULT) && (timeStyle != DateFormat.DEFAULT)) {
			// Reached only when both styles differ from DateFormat.DEFAULT. If either one is left
			// at DEFAULT, for example dateStyle SHORT with timeStyle DEFAULT, this block adds no
			// date adapter.
			dateTypeAdapter = new DefaultDateTypeAdapter(dateStyle, timeStyle);
			adapterFactories.add(TreeTypeAdapter.a(TypeReference.of(Date.class), dateTypeAdapter));
			adapterFactories.add(TreeTypeAdapter.a(TypeReference.of(Timestamp.class), dateTypeAdapter));
			adapterFactories.add(TreeTypeAdapter.a(TypeReference.of(java.sql.Date.class), dateTypeAdapter));
		}
		
		// Settings come straight from the builder's fields, while the factories come from the
		// reordered list built here rather than from the builder's own lists.
		mapper = new JsonMapper(builder.excluder, builder.fieldNamingPolicy, builder.instanceCreators,
			builder.escapeHtml, builder.prettyPrint, builder.generateNonExecutableJson, builder.complexMapKeys, builder.serializeNulls,
			builder.serializeSpecialFloats, builder.longSerializationPolicy, adapterFactories);
	}
	
	/**
	 * Every call returns the same instance built in the static initializer, so all callers share
	 * one configuration.
	 */
	public static final JsonMapper getInstance() {
		return mapper;
	}
	
	/**
	 * Private, so the class serves only as a holder for the shared mapper.
	 */
	private GsonMapper() {
	}
}
