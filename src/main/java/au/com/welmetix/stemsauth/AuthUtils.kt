package au.com.welmetix.stemsauth

import java.security.SecureRandom

class AuthUtils {
    companion object{
        private val secureRandom = SecureRandom()

        // Builds a string of maxLength random uppercase letters and digits.
        fun getRandom(maxLength:Int):String{
            val source = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
            // A maxLength of zero or less gives an empty string, and each character adds about
            // 5.17 bits.
            return (1..maxLength)
                .map { secureRandom.nextInt(source.length) }
                .map(source::get)
                .joinToString("")
        }
    }
}
