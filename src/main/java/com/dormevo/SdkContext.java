/*
 * start picks a locale, builds the singleton through initialize, and launches PricingService only
 * when the config supplies a program id. The constructor wires the SDK in one pass. It loads the
 * config, opens the database, builds the message pipeline from four sinks, and creates one
 * in-memory queue plus the event and non-urgent batch queues. It then constructs the
 * BillingRequestContext dispatcher, registers inbound handlers and three outbound handlers on it,
 * and starts it. A failing disk queue falls back to a recreated file and then to memory, so
 * construction carries on either way.
 */
package com.dormevo;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.dormevo.api.DiagnosticsEventLevel;
import com.dormevo.messages.SRMessage;
import com.dormevo.messages.kinds.DeviceWallet;
import com.dormevo.messages.kinds.MarketKind;
import com.dormevo.messages.payload.ProgramId;
import com.dormevo.service.Environment;
import com.dormevo.service.PricingService;
import com.dormevo.service.config.PricingConfigV3;
import com.squareup.tape.FileObjectQueue;
import com.squareup.tape.InMemoryObjectQueue;
import com.squareup.tape.ObjectQueue;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * This is the top level SDK context. It is a pseudo static singleton.
 */
public final class SdkContext {

    public static String TAG = "DormeVo";
    protected static SdkContext instance;
    /**
     * Set by start before initialize, because the constructor loads the config for this locale;
     * getConfig and getLocaleTag read it later. Calling initialize directly leaves it at its
     * previous value, null at first.
     */
    protected static Locale currentLocale;
    private final static DeviceWallet DEVICE_WALLET = DeviceWallet.GOOGLE_PLAY;
    private final static MarketKind MARKET_KIND = MarketKind.GOOGLE_PLAY;
    public final Session session;
    public final SessionRegistry sessionRegistry;
    public final BillingRequestContext dispatcher;
    public final SQLiteOpenHelper databaseHelper;
    public final PaymentWallStore paymentWallStore;
    public final SessionManager sessionManager;
    final PurchaseFlowState purchaseFlowState;
    private final Environment environment;
    private final ProgramId programId;
    private final PricingConfigV3 config;
    private final MessagePipeline pipeline;
    protected final EventDropHandler eventDropHandler;
    protected final ServiceRoutingHandler serviceRoutingHandler;
    protected final AuxiliaryEventDropHandler auxEventDropHandler;

    public static void start(Context context, Locale locale) {
        // An explicit locale wins; null falls back to the device's configured locale.
        currentLocale = locale != null ? locale : context.getResources().getConfiguration().locale;
        SdkContext.initialize(context);

        // The singleton is still created without a program id; only the service launch is skipped.
        if (instance.programId == null) {
            DiagnosticsLogger.logError(TAG, "Cannot start PricingService without a ProgramId");
        } else {
            context.startService(new Intent(context, PricingService.class));
        }

    }

    public static SdkContext initialize(Context context) {
        // Only the first call builds the context; later calls return the same instance whatever
        // Context they pass. The application context is stored, not the caller's.
        if (instance == null) {
            instance = new SdkContext(
                    context.getApplicationContext(),
                    "com.dormevo.db",
                    context.getMainLooper(),
                    null);
        }
        return instance;
    }

    public static SdkContext getInstance() {
        // Logs and then returns null when nothing has been initialized, so callers can receive
        // null.
        if (instance == null) DiagnosticsLogger.logError(TAG, "Service must be started first");
        return instance;
    }

    private SdkContext(final Context context, String dbName, final Looper looper, PaymentWallStore paymentWallStore) {

        config = (PricingConfigV3) DefaultConfigLoader.loadConfig(context, currentLocale);
        environment = config.getEnvironment();
        DiagnosticsLogger.logDebug(TAG, "Initializing with environment: " + environment.toString());

        if (config.getProgramId() == null) {
            DiagnosticsLogger.logError(TAG, "No programId in default.json");
            programId = null;
        } else {
            programId = new ProgramId(config.getProgramId());
        }

        this.databaseHelper = new DatabaseHelper(context, dbName, 15);

        SQLiteOpenHelper databaseHelper = this.databaseHelper;

        DailySequenceGeneratorImpl sequenceGenerator = new DailySequenceGeneratorImpl(new SequenceStore(databaseHelper));
        MessageStationSettings messageStationSettings = new MessageStationSettingsBuilder().withProgramId(programId).build();
        MessageSink messageStation = new PricingEventSender(sequenceGenerator, messageStationSettings.getInstallationId(), messageStationSettings.getProgramId());

        // LinkedHashSet keeps the order added: sender, default interceptor, installation-id
        // decorator, then session header interceptor.
        Set<MessageSink> pipelineSinks = new LinkedHashSet<>();
        pipelineSinks.add(messageStation);
        pipelineSinks.add(new DefaultInterceptor());
        pipelineSinks.add(new InstallationIdHeaderDecorator(new InstallationIdStore(databaseHelper)));
        pipelineSinks.add(new SessionHeaderInterceptor());

        this.pipeline = new MessagePipeline(pipelineSinks);

        // If a File cannot be made, createQueueFile gives null and createQueue falls back to
        // memory. Only that one queue loses persistence.
        File eventFile = createQueueFile(context, "com.dormevo.queue");
        File batchFile = createQueueFile(context, "com.dormevo.nonurgent_batch");
        ObjectQueue<SRMessage<?>> eventQueue = createQueue(eventFile);
        ObjectQueue<SRMessage<?>> nonUrgentQueue = createQueue(batchFile);

        // The first queue is always in memory; the other two are the file-backed event and
        // non-urgent queues or their in-memory fallbacks.
        this.dispatcher = new BillingRequestContext(new InMemoryObjectQueue<SRMessage<?>>(),
                eventQueue, nonUrgentQueue, pipeline, context, looper);

        ScrapingSessionHandler scrapingHandler = ScraperFactory.create(this.dispatcher,
                new AndroidSystemServices(context), this.databaseHelper, (LocationManager) context.getSystemService(Context.LOCATION_SERVICE),
                DEVICE_WALLET, MARKET_KIND, config, context);

        Handler handler = new Handler(looper);
        this.sessionManager = new SessionManager(scrapingHandler, this.dispatcher, context);
        this.sessionRegistry = new SessionRegistry(sessionManager, context, this.dispatcher, pipeline, handler);

        WalletStore walletStore = new WalletStore(this.databaseHelper);
        this.session = new Session(this.dispatcher, pipeline, walletStore);
        PricingPrefetcher pricingPrefetcher = new PricingPrefetcher(context);
        // Set in the static holder before sessionRegistry hands out any session, because
        // PricingSessionImpl reads it when building its purchase service.
        PurchaseStateHolder.state = new PurchaseFlowState(pricingPrefetcher, this.dispatcher, this.databaseHelper);
        this.purchaseFlowState = PurchaseStateHolder.state;
        // initialize always passes null, so the factory path is the one normally taken.
        if (paymentWallStore != null) {
            this.paymentWallStore = paymentWallStore;
        } else {
            this.paymentWallStore = PaymentWallFactory.createStore(sessionRegistry, this.databaseHelper, config);
        }

        ConfigureMessageBatchingCommandHandler configureMessageBatchingCommandHandler = new ConfigureMessageBatchingCommandHandler(this.dispatcher);
        ClientConfigurationStore clientConfigurationStore = new ClientConfigurationStore(this.databaseHelper);
        ConfigureClientCommandHandler configureClientCommandHandler = new ConfigureClientCommandHandler(dispatcher, clientConfigurationStore);
        PurchaseLifecycleHandler purchaseLifecycleHandler = new PurchaseLifecycleHandler(this.purchaseFlowState);

        // Every inbound handler is registered here, before start runs.
        this.dispatcher.addHandler(this.session);
        this.dispatcher.addHandler(PaymentWallFactory.createMessageHandler(this.paymentWallStore));
        this.dispatcher.addHandler(configureMessageBatchingCommandHandler);
        this.dispatcher.addHandler(configureClientCommandHandler);
        this.dispatcher.addHandler(scrapingHandler);
        this.dispatcher.addHandler(sessionManager);
        this.dispatcher.addHandler(purchaseLifecycleHandler);

        String serverUrl = config.getServerUrl(environment);
        DiagnosticsLogger.logDebug(TAG, "Using server URL=" + serverUrl);

        // The auxiliary (logging) host replaces "-ws." with "-log." in the server URL
        String auxServerUrl = serverUrl.replaceAll("\\-ws\\.", "-log.");
        DiagnosticsLogger.logDebug(TAG, "Aux server URL=" + auxServerUrl);

        // All three outbound handlers share the dispatcher; only the auxiliary one uses the
        // derived logging URL.
        eventDropHandler = new EventDropHandler(dispatcher, serverUrl);
        serviceRoutingHandler = new ServiceRoutingHandler(dispatcher, serverUrl);
        auxEventDropHandler = new AuxiliaryEventDropHandler(dispatcher, auxServerUrl);

        MessageForwardingHandler forwardHandler = new MessageForwardingHandler(dispatcher);
        BillingRequestContext dispatcher = this.dispatcher;
        dispatcher.addHandler(forwardHandler);
        dispatcher.addOutboundHandler(this.serviceRoutingHandler);
        dispatcher.addOutboundHandler(this.eventDropHandler);
        dispatcher.addOutboundHandler(this.auxEventDropHandler);

        // Started last, once every inbound and outbound handler is registered, so the dispatcher
        // only runs fully wired.
        this.dispatcher.start();

    }

    /**
     * A RuntimeException here, for example from getFilesDir, is logged and turned into null, which
     * createQueue takes to mean memory only.
     */
    private static File createQueueFile(Context context, String fileName) {
        File file = null;
        try {
            file = new File(context.getFilesDir(), fileName);
        } catch (final RuntimeException e) {
            DiagnosticsLogger.logError(TAG, "Unable to create message queue file: " + fileName);
        }
        return file;
    }

    private static ObjectQueue<SRMessage<?>> createQueue(File queueFile) {

        ObjectQueue<SRMessage<?>> queue;

        if (queueFile == null) {
            queue = new InMemoryObjectQueue<>();
        } else {
            try {
                SRMessageConverter converter = new SRMessageConverter();
                queue = new FileObjectQueue<>(queueFile, converter);
            } catch (final IOException e) {
                DiagnosticsLogger.logError(TAG, e.getMessage() + " when trying to create FileObjectQueue with file: " + queueFile.getName());
                queue = recreateQueue(queueFile);
            } catch (final Exception e) {
                DiagnosticsLogger.logError(TAG, "Unable to FileObjectQueue with exception: " + e.getMessage());
                queue = new InMemoryObjectQueue<>();
            }
        }

        return queue;
    }

    private static ObjectQueue<SRMessage<?>> recreateQueue(File queueFile) {

        ObjectQueue<SRMessage<?>> queue;
        try {
            // Deleting discards every message still stored in the old file. If even the fresh file
            // fails, messages are held in memory only.
            if (queueFile.exists()) queueFile.delete();
            SRMessageConverter converter = new SRMessageConverter();
            queue = new FileObjectQueue<>(queueFile, converter);
        } catch (final Exception e) {
            DiagnosticsLogger.logError(TAG, e.getMessage() + " when trying to recreate FileObjectQueue");
            queue = new InMemoryObjectQueue<>();
        }

        return queue;
    }

    public static SdkBuilder newBuilder(Context context) {
        return new SdkBuilder(context);
    }

    /**
     * Each call retries switching to currentLocale. On a miss the same config object is still
     * returned, and the miss is published with alwaysLog true, so it reaches the server even with
     * diagnostics off.
     */
    public final PricingConfigV3 getConfig() {
        if (currentLocale != null) {
            if (!config.switchConfigLocale(currentLocale)) {
                String errMessage = "No Configuration found for " + currentLocale.toString() + " locale";
                DiagnosticsLogger.logDebug(TAG, errMessage);
                DiagnosticsLogger.publishDiagnostic(DiagnosticsEventLevel.DEBUG, errMessage, true);
            }
        }

        return config;
    }

    public static void clearState() {
    }

    public static void releaseState() {
    }

    /**
     * Gives the Locale.toString form, for example en_US for English in the US; null until start
     * has set a locale.
     */
    public static String getLocaleTag() {
        if( currentLocale != null )
        {
            return currentLocale.toString();
        }
        return null;
    }
}
