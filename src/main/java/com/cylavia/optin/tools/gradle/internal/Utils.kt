/*
 * Provides an inline scope helper that runs a block once against its receiver.
 */
package com.cylavia.optin.tools.gradle.internal

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.InvocationKind
import kotlin.contracts.contract

@OptIn(ExperimentalContracts::class)
internal inline fun <T> T.applyTo(block: T.() -> Unit)  {
    // The contract lets callers assign vals inside the block, since it runs exactly once.
    contract {
        callsInPlace(block, InvocationKind.EXACTLY_ONCE)
    }

    block()
}
