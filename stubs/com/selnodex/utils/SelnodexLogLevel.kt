// Stand-in for the Selnodex SDK (not served here): its log levels.
package com.selnodex.utils

enum class SelnodexLogLevel { INFO }
