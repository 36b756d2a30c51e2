/*
 * Adds the session's company id and the device's UTC offset in minutes as headers to requests when
 * a session is stored; without a session the request passes through unchanged.
 */
package au.com.welmetix.stemsauth.interceptors

import au.com.welmetix.stemsauth.LogUtils
import au.com.welmetix.stemsauth.common.HttpHeaders
import au.com.welmetix.stemsauth.session.SessionStore

import java.util.Date
import java.util.TimeZone

import okhttp3.Interceptor
import okhttp3.Response

class CompanyContextInterceptor(private val sessionStore: SessionStore) : Interceptor {

	override fun intercept(chain: Interceptor.Chain): Response {
		val request = chain.request()

		val session = sessionStore.session
		if (session != null) {

			LogUtils.log("CompanyContextInterceptor.intercept: company context = ${session.companyId}")

			//get time for X-Timezone-Offset, in minutes
			val zone = TimeZone.getDefault();
			// getOffset includes daylight saving at the current instant; e.g. UTC+10 gives
			// 36,000,000 ms, divided down to 600 minutes, and toInt drops any fraction.
			val num = zone.getOffset(Date().time) / 1000.0 / 60.0
			val timeOffset = num.toInt()

			LogUtils.log("CompanyContextInterceptor.intercept: timeoffset = ${timeOffset}")

			//set the company context and timezone headers
			val requestBuilder = request.newBuilder()
			// A null company id still sends this header, with an empty value rather than omitting
			// it.
			requestBuilder.addHeader(HttpHeaders.COMPANY_CONTEXT, session.companyId?.toString() ?: "")
			requestBuilder.addHeader(HttpHeaders.TIMEZONE_CONTEXT, timeOffset.toString())
			return chain.proceed(requestBuilder.build())

		} else
			LogUtils.log("CompanyContextInterceptor.intercept: session was null")

		return chain.proceed(request)
	}
}
