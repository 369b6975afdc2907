/*
 * Turns the game's balance calls into currency commands for one UserId and hands them to the
 * BillingRequestContext. Each public method chooses a Factory lambda. send wraps that lambda in an
 * anonymous message builder and dispatches the builder itself, not a finished message. The command
 * is therefore created only when build() is called on the builder, using whatever id the builder
 * holds at that moment.
 */
package com.dormevo;

import com.dormevo.api.BalanceDecreaseReason;
import com.dormevo.api.BalanceIncreaseReason;
import com.dormevo.api.ReferenceCode;
import com.dormevo.api.Wallet;
import com.dormevo.api.WalletDecreaseReason;
import com.dormevo.api.WalletIncreaseReason;
import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.SRMessageHeaderBuilder;
import com.dormevo.messages.command.DecreaseCurrencyCommand;
import com.dormevo.messages.command.IncreaseCurrencyCommand;
import com.dormevo.messages.command.SetCurrencyBalanceCommand;
import com.dormevo.messages.payload.LongAmount;
import com.dormevo.messages.payload.MessageId;
import com.dormevo.messages.payload.UserId;

/**
 * The game's balance reports as currency commands for the Session; an increase or decrease keeps
 * its reason (and a decrease its context) on the command, since the commands stay in the app.
 */
public final class WalletImpl implements Wallet {
    private final BillingRequestContext dispatcher;
    /**
     * Goes into the header of every command, so every balance report from this wallet is tied to
     * the same user.
     */
    private final UserId userId;

    public WalletImpl(BillingRequestContext dispatcher, UserId userId) {
        this.dispatcher = dispatcher;
        this.userId = userId;
    }

    @Override
    public void setBalance(ReferenceCode currency, long balance) {
        send(currency, balance, (id, header, amount) -> new SetCurrencyBalanceCommand(id, header, amount));
    }

    @Override
    public void increase(ReferenceCode currency, long amount, final BalanceIncreaseReason reason) {
        // Maps the reason by constant name, so BalanceIncreaseReason.REWARD becomes
        // WalletIncreaseReason.REWARD. A null reason throws NullPointerException, and a name with
        // no counterpart throws IllegalArgumentException, both before anything is dispatched.
        final WalletIncreaseReason walletReason = WalletIncreaseReason.valueOf(reason.name());
        // The lambda captures walletReason, so the reason travels on the Increase command that is
        // built later.
        send(currency, amount, (id, header, value) -> new Increase(id, header, value, walletReason));
    }

    @Override
    public void decrease(ReferenceCode currency, long amount, BalanceDecreaseReason reason, final String context) {
        // Uses the same by-name mapping as increase. The context string is carried exactly as
        // given, even when it is null.
        final WalletDecreaseReason walletReason = WalletDecreaseReason.valueOf(reason.name());
        send(currency, amount, (id, header, value) -> new Decrease(id, header, value, walletReason, context));
    }

    private void send(ReferenceCode currency, long amount, final Factory factory) {
        // An anonymous subclass is needed because SRMessageBuilder is abstract. Its build() defers
        // to the factory the caller chose.
        SRMessageBuilder<LongAmount, SRMessage<LongAmount>> builder = new SRMessageBuilder<LongAmount, SRMessage<LongAmount>>() {
            @Override
            public SRMessage<LongAmount> build() {
                // getId() is read when build() runs, not when the builder is made, so an id
                // supplied later through withIdIfNull is the one the command gets.
                return factory.create(getId(), getHeader(), getPayload());
            }
        };
        // No id is set here. The header carries only the user id, and the payload pairs the amount
        // with its currency, for example 50 with the currency's ReferenceCode.
        builder.withHeader(new SRMessageHeaderBuilder().withUserId(userId).build()).withPayload(new LongAmount(amount, currency));
        dispatcher.dispatch(builder);
    }

    /**
     * Lets the three public methods share send while each chooses which command class gets built.
     */
    private interface Factory {
        SRMessage<LongAmount> create(MessageId id, SRMessageHeader header, LongAmount amount);
    }

    /**
     * Adds the increase reason to the plain IncreaseCurrencyCommand, as a package-private field.
     */
    static final class Increase extends IncreaseCurrencyCommand {
        final WalletIncreaseReason reason;

        Increase(MessageId id, SRMessageHeader header, LongAmount amount, WalletIncreaseReason reason) {
            super(id, header, amount);
            this.reason = reason;
        }
    }

    /**
     * Adds the decrease reason and the caller's context string to DecreaseCurrencyCommand.
     */
    static final class Decrease extends DecreaseCurrencyCommand {
        final WalletDecreaseReason reason;
        final String context;

        Decrease(MessageId id, SRMessageHeader header, LongAmount amount, WalletDecreaseReason reason, String context) {
            super(id, header, amount);
            this.reason = reason;
            this.context = context;
        }
    }
}
