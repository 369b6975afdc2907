/*
 * Extends NoopHandler to handle three currency commands against the WalletStore. A set command
 * overwrites a balance and sends nothing. An increase adds to the balance and always succeeds. A
 * decrease succeeds only when the balance covers the amount. Each increase or decrease builds a
 * completed event as a child of its command through the pipeline and dispatches it.
 * increaseCurrency instead returns its events and leaves dispatching to the caller.
 */
package com.dormevo;

import com.dormevo.api.ReferenceCode;
import com.dormevo.api.VirtualCurrencyMerchandise;
import com.dormevo.api.WalletDecreaseOutcome;
import com.dormevo.api.WalletDecreaseReason;
import com.dormevo.api.WalletIncreaseOutcome;
import com.dormevo.api.WalletIncreaseReason;
import com.dormevo.messages.SRMessage;
import com.dormevo.messages.command.DecreaseCurrencyCommand;
import com.dormevo.messages.command.IncreaseCurrencyCommand;
import com.dormevo.messages.command.SetCurrencyBalanceCommand;
import com.dormevo.messages.event.CurrencyDecreaseCompletedEvent;
import com.dormevo.messages.event.CurrencyIncreaseCompletedEvent;
import com.dormevo.messages.event.builder.CurrencyDecreaseCompletedEventBuilder;
import com.dormevo.messages.event.builder.CurrencyIncreaseCompletedEventBuilder;
import com.dormevo.messages.handler.NoopHandler;
import com.dormevo.messages.payload.DecreaseReceiptPayload;
import com.dormevo.messages.payload.IncreaseReceiptPayload;
import com.dormevo.messages.payload.UserId;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallet: keeps each user's currency balances in the wallet table, and answers every increase
 * or decrease with its completed event, which is sent to the server.
 */
public final class Session extends NoopHandler {
    private final BillingRequestContext dispatcher;
    private final MessagePipeline pipeline;
    private final WalletStore walletStore;

    public Session(BillingRequestContext dispatcher, MessagePipeline pipeline, WalletStore walletStore) {
        this.dispatcher = dispatcher;
        this.pipeline = pipeline;
        this.walletStore = walletStore;
    }

    @Override
    public void handle(SetCurrencyBalanceCommand command) {
        // Overwrites the stored balance with the given value and sends no event.
        walletStore.setBalance(command.getHeader().getUserId(), command.getPayload().getReferenceCode(), command.getPayload().getValue());
    }

    @Override
    public void handle(IncreaseCurrencyCommand command) {
        // Commands that are not WalletImpl.Increase are credited with reason GIFT.
        WalletIncreaseReason reason = command instanceof WalletImpl.Increase ? ((WalletImpl.Increase) command).reason : WalletIncreaseReason.GIFT;
        dispatch(increase(command.getHeader().getUserId(), command.getPayload().getReferenceCode(), command.getPayload().getValue(), reason, command));
    }

    @Override
    public void handle(DecreaseCurrencyCommand command) {
        // Defaults used unless the command is a WalletImpl.Decrease, which carries its own reason
        // and context.
        WalletDecreaseReason reason = WalletDecreaseReason.GIFT;
        String context = null;
        if (command instanceof WalletImpl.Decrease) {
            reason = ((WalletImpl.Decrease) command).reason;
            context = ((WalletImpl.Decrease) command).context;
        }
        UserId userId = command.getHeader().getUserId();
        ReferenceCode currency = command.getPayload().getReferenceCode();
        long amount = command.getPayload().getValue();
        long balance = walletStore.getBalance(userId, currency);
        WalletDecreaseOutcome outcome = WalletDecreaseOutcome.INSUFFICIENT_FUNDS;
        // Example: balance 100, amount 30 gives 70 and SUCCESS; amount 150 leaves 100 and gives
        // INSUFFICIENT_FUNDS. An amount equal to the balance is allowed and leaves 0.
        if (balance >= amount) {
            balance -= amount;
            walletStore.setBalance(userId, currency, balance);
            outcome = WalletDecreaseOutcome.SUCCESS;
        }
        // Sent whatever the outcome. A failed decrease reports the requested amount together with
        // the unchanged balance.
        dispatch(pipeline.buildChild(new CurrencyDecreaseCompletedEventBuilder()
                .withPayload(new DecreaseReceiptPayload(currency, amount, balance, reason, context, outcome)), command));
    }

    /** Credits each currency merchandise; the events are the answers to the parent message. */
    Iterable<CurrencyIncreaseCompletedEvent> increaseCurrency(UserId userId, List<VirtualCurrencyMerchandise> merchandise,
                                                              WalletIncreaseReason reason, SRMessage<?> parent) {
        // Items are credited in list order, so two items in the same currency both add to it.
        // Nothing is dispatched here.
        List<CurrencyIncreaseCompletedEvent> events = new ArrayList<>();
        for (VirtualCurrencyMerchandise item : merchandise) {
            events.add(increase(userId, item.getReferenceCode(), item.getAmount(), reason, parent));
        }
        return events;
    }

    /** Sends a completed event to the server. */
    void dispatch(SRMessage<?> event) {
        dispatcher.dispatch(event);
    }

    private CurrencyIncreaseCompletedEvent increase(UserId userId, ReferenceCode currency, long amount, WalletIncreaseReason reason, SRMessage<?> parent) {
        // Reads, adds and writes back, e.g. 100 plus 50 stores 150. Java long addition wraps to a
        // negative number past Long.MAX_VALUE.
        long balance = walletStore.getBalance(userId, currency) + amount;
        walletStore.setBalance(userId, currency, balance);
        // buildChild links the event to its parent message.
        return pipeline.buildChild(new CurrencyIncreaseCompletedEventBuilder()
                .withPayload(new IncreaseReceiptPayload(currency, amount, balance, reason, WalletIncreaseOutcome.SUCCESS, null)), parent);
    }
}
