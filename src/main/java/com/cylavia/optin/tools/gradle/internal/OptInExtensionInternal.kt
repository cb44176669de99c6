/*
 * Declares an internal abstract base implementing the public extension, leaving its properties
 * abstract.
 */
package com.cylavia.optin.tools.gradle.internal

import com.cylavia.optin.tools.gradle.OptInExtension

internal abstract class OptInExtensionInternal : OptInExtension
