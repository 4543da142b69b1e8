/*
 * Dev tab. The base class derives its "dev" switch prefix from this class name.
 */
package com.garradex.changantweaker.ui.fragments

class DevTabFragment : BaseTabFragment()
