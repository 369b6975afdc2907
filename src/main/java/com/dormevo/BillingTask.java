package com.dormevo;

/* package */ interface BillingTask {
    /* package */ void run(final BillingService iab);
}
