/*
 * Immutable holder for five AWS settings: account, identity pool, two role ARNs and region. The
 * constructor stores each one as given, without checks, so any of them may be null.
 */
package com.nordanix.plugins.gluanalytics;

public class AwsProperties {
  public final String accountId;
  public final String identityPoolId;
  public final String unauthenticatedRoleArn;
  public final String authenticatedRoleArn;
  public final String region;

  public AwsProperties(
      String accountId,
      String identityPoolId,
      String unauthenticatedRoleArn,
      String authenticatedRoleArn,
      String region) {
    this.accountId = accountId;
    this.identityPoolId = identityPoolId;
    this.unauthenticatedRoleArn = unauthenticatedRoleArn;
    this.authenticatedRoleArn = authenticatedRoleArn;
    this.region = region;
  }
}
