package app.encoding2

import android.util.Log
import installations.InstallationsClient
import kotlinx.coroutines.tasks.await

class InstallationTokens private constructor(
	val installationId: String,
	val authToken: String
){

	companion object{

		// Each lookup that fails is logged and leaves an empty string in its place
		suspend fun fetch(installations: InstallationsClient): InstallationTokens{
			var id = ""
			var token: String = ""

			try {
				val authTokenResult = installations.getToken(false).await()
				token = authTokenResult.token
			} catch (e: Exception) {
				Log.w("", "", e)
			}

			try {
				id = installations.id.await() ?: ""
			} catch (e: Exception) {
				Log.w("", "", e)
			}

			return InstallationTokens(id, token)
		}

	}

}
