/*
 * Function object that returns a new BeatPlayer instance each time it is invoked.
 */
package com.zenratra.battleme.fragment.studio

import unnamed.BeatPlayer

object TooltipHelperFactory : () -> BeatPlayer {
    override fun invoke(): BeatPlayer = BeatPlayer()
}
