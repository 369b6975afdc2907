package com.dormevo;

import com.dormevo.api.GooglePlayPurchase;
import com.dormevo.api.PurchaseId;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds variables necessary for send and receive message handlers to execute correctly
 */
public final class PurchaseManager {

  /** Wraps the current purchase flow state */
  final PurchaseFlowState purchaseState;

  final PurchaseTracker tracker;

  /** wraps the database connection */
  final DatabaseHelperHolder database;

  final Session walletUpdater;

  /** Runs the purchase state updates */
  final MessageDispatcher executor;

  /** Map of currently started purchases */
  final Map<PurchaseId, GooglePlayPurchase> pendingPurchases;

  /**
   * Construct a purchase manager with the set of necessary coordinating objects
   * 
   * @param purchaseState
   * @param tracker
   * @param database
   * @param walletUpdater
   * @param executor
   */
  public PurchaseManager(PurchaseFlowState purchaseState, PurchaseTracker tracker,
    DatabaseHelperHolder database, Session walletUpdater, MessageDispatcher executor) {
    this.purchaseState = purchaseState;
    this.tracker = tracker;
    this.database = database;
    this.walletUpdater = walletUpdater;
    this.executor = executor;
    // The map is a plain HashMap, so callers touching it from several threads must order their
    // access themselves.
    pendingPurchases = new HashMap<PurchaseId, GooglePlayPurchase>();
  }
}
