// Ad service stand-in: no ad loads; a rewarded request grants its reward.
package com.ss.berris.ads

object AdService {
    fun load(onAllAdsNotAvailable: () -> Unit) = onAllAdsNotAvailable()

    fun requestRewarded(placement: String, onRewarded: () -> Unit) = onRewarded()
}
