/*
 * Checks a command's map of named payment wall packages and installs the valid ones for the user
 * named in the command header. The map must be non-null and hold a valid package under the key
 * "default". If it does not, the handler logs an error and installs nothing. Every entry, the
 * default included, is then validated on its own. Invalid entries are logged and dropped, and the
 * valid ones go to the store together in one call.
 */
package com.dormevo;

import com.dormevo.api.PaymentWallPackage;
import com.dormevo.messages.command.InstallNewPaymentWallsCommand;
import com.dormevo.messages.handler.NoopHandler;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This class handles InstallNewPaymentWallsCommands.
 * These commands carry the PaymentWallPackages by name; the valid ones are installed.
 */
final class InstallPaymentWallsHandler extends NoopHandler
{
    private final PaymentWallStore paymentWallStore;
    private final PackageValidator validator;

    public InstallPaymentWallsHandler(PackageValidator validator, PaymentWallStore paymentWallStore)
    {
        this.validator = validator;
        this.paymentWallStore = paymentWallStore;
    }

    @Override
    public void handle(InstallNewPaymentWallsCommand msg)
    {
        java.util.Map<String, com.dormevo.api.PaymentWallPackage> packages = msg.getPayload();
        if(packages == null)
        {
            DiagnosticsLogger.logError(SdkContext.TAG, "Invalid InstallNewPaymentWallsCommand: No packages");
            return;
        }

        // The "default" entry gates the whole command: if it is missing or invalid, even valid
        // packages under other names are not installed.
        PaymentWallPackage defaultPackage = packages.get("default");
        if(defaultPackage == null)
        {
            DiagnosticsLogger.logError(SdkContext.TAG, "Invalid InstallNewPaymentWallsCommand: No default package");
            return;
        }

        if(!PackageValidator.isValid(defaultPackage))
        {
            DiagnosticsLogger.logError(SdkContext.TAG, "Invalid default package");
            return;
        }

        // A HashSet keeps one copy of packages that are equal under equals, even when they appear
        // under several names.
        Set<PaymentWallPackage> payload = new HashSet<PaymentWallPackage>();
        for(java.util.Map.Entry<String, PaymentWallPackage> entry : packages.entrySet())
        {
            if(PackageValidator.isValid(entry.getValue()))
            {
                payload.add(entry.getValue());
                DiagnosticsLogger.logDebug(SdkContext.TAG, "Received PaymentWall: name=" + entry.getKey() + ", paymentWallPackageId=" + entry.getValue().getPaymentWallPackageId());
            }
            else
            {
                DiagnosticsLogger.logError(SdkContext.TAG, "Invalid package " + entry.getKey());
            }
        }

        // Entry names are not passed on; the store receives only the user id and the set, which
        // may be smaller than the map.
        paymentWallStore.installPackages(msg.getHeader().getUserId(), payload);
    }
}
