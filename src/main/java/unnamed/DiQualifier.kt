package unnamed

import org.koin.core.qualifier.Qualifier

/**
 * Written for the recovered code, whose copy was lost: tells apart two Koin definitions of one
 * type.
 */
class DiQualifier(val qualifier: Qualifier)
