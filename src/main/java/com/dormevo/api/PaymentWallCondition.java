package com.dormevo.api;

import java.io.Serializable;

/**
 * A condition on when an ad applies. Read from JSON, where a "typeref" label names the subtype.
 */
public abstract class PaymentWallCondition implements Serializable {
}
