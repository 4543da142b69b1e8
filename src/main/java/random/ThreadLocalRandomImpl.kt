/*
 * A subclass of a_2 whose three overrides all go to ThreadLocalRandom.current(), so each calling
 * thread uses its own generator.
 */
package random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import kotlin.random.a_2

internal class ThreadLocalRandomImpl : a_2() {
  override fun f(maxExclusive: Long): Long = ThreadLocalRandom.current().nextLong(maxExclusive)
  override fun g(maxExclusive: Long): Long = ThreadLocalRandom.current().nextLong(0, maxExclusive)
  override fun h(): Random = ThreadLocalRandom.current()
}
