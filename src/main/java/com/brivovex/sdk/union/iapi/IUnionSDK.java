/*
 * Empty marker interface that declares no methods.
 */
package com.brivovex.sdk.union.iapi;

public interface IUnionSDK {
}
