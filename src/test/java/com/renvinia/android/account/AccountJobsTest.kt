/*
 * Calls QueryExecutor and CloudSyncService directly in blocking coroutines, covering log-in with a
 * second factor, sign-up outcomes, token refresh and log-out, clearing the cloud and deleting the
 * account. Tests that need a session go through signedIn, which writes the returned tokens into
 * app.prefs. syncState passes those prefs to the service, which is where a refreshed token shows
 * up for the asserts. setUp resets the account and cloud-sync StandIns before starting them,
 * starts the account-deletion one as well, and tearDown stops every StandIn.
 */
package com.renvinia.android.account

import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.service.CloudSyncService
import com.renvinia.android.sync.SyncParametersProvider
import com.renvinia.android.util.CLZResponse
import com.renvinia.android.util.QueryExecutor
import com.renvinia.android.util.accessToken
import com.renvinia.android.util.refreshToken
import com.renvinia.standin.AccountDeletionStandIn
import com.renvinia.standin.AccountsStandIn
import com.renvinia.standin.CloudSyncStandIn
import com.renvinia.standin.StandIns
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import com.renvinia.AppTestRunner

@RunWith(AppTestRunner::class)
class AccountJobsTest {
    private val app get() = CLZApplicationMusic.instance
    private val appName get() = app.appConstants.connectUtilAppName

    @Before
    fun setUp() {
        AccountsStandIn.reset()
        CloudSyncStandIn.reset()
        AccountsStandIn.start()
        CloudSyncStandIn.start()
        AccountDeletionStandIn.start()
    }

    @After
    fun tearDown() = StandIns.stop()

    /**
     * code is null for a first attempt. The call blocks the test thread until QueryExecutor.logIn
     * returns its CLZResponse.
     */
    private fun logIn(user: String, password: String, code: String? = null) =
        runBlocking { QueryExecutor.logIn(app, appName, user, password, code) }

    /** Logs in and keeps the tokens as the account screen does. */
    private fun signedIn(user: String) {
        AccountsStandIn.addAccount(user, "secret", null)
        // The account has no second factor, so one log-in succeeds. The !! turns a response
        // without JSON into an immediate failure.
        val json: JSONObject = logIn(user, "secret").jsonObject!!
        app.prefs.accessToken = json.getString("accessToken")
        app.prefs.refreshToken = json.getString("refreshToken")
    }

    /**
     * Recomputes the sync parameters from the current prefs on every call rather than reusing one
     * set.
     */
    private fun syncState() = runBlocking {
        CloudSyncService.getSyncState(app, appName, app.prefs,
            SyncParametersProvider.getSyncParameters(app, app.prefs, app.appConstants))
    }

    @Test
    fun logInAsksForTheSecondFactorAndRefusesAWrongPassword() {
        AccountsStandIn.addAccount("ann@example.com", "secret", "123456")
        // Trace for one account with code 123456: the right password alone gets
        // ERROR_CODE_2FA_REQUIRED, a wrong code gets 4002, and the right code succeeds. A wrong
        // password gets 4001 even with the right code.
        assertEquals(QueryExecutor.ERROR_CODE_2FA_REQUIRED, logIn("ann@example.com", "secret").responseCode)
        assertEquals(4002, logIn("ann@example.com", "secret", "000000").responseCode)
        assertFalse(logIn("ann@example.com", "secret", "123456").isError)
        assertEquals(4001, logIn("ann@example.com", "wrong", "123456").responseCode)
    }

    @Test
    fun signUpMapsAddressInUseAndSubscriptionRequired() {
        AccountsStandIn.addAccount("bob@example.com", "secret", null)
        // An address that already has an account gives code 22. After
        // setSignUpNeedsSubscription(true), a new address gives 3562.
        assertEquals(22, runBlocking { QueryExecutor.signUp(app, appName, "bob@example.com") }.responseCode)
        AccountsStandIn.setSignUpNeedsSubscription(true)
        assertEquals(3562, runBlocking { QueryExecutor.signUp(app, appName, "new@example.com") }.responseCode)
    }

    @Test
    fun anExpiredTokenIsRefreshedOnceAndLogOutEndsTheSession() {
        signedIn("cat@example.com")
        val oldToken = app.prefs.accessToken
        AccountsStandIn.expireAccessToken(oldToken)

        // Success with the expired token, plus a different token in prefs afterwards, shows that
        // the call refreshed the session and stored the new token.
        assertFalse(syncState().response.isError)
        assertNotEquals(oldToken, app.prefs.accessToken)

        // Logs out with the refreshed token. The next sync-state call then gets
        // ERROR_CODE_INVALID_TOKEN rather than a new session.
        assertFalse(runBlocking { QueryExecutor.logOut(app, appName, app.prefs.accessToken) }.isError)
        assertEquals(QueryExecutor.ERROR_CODE_INVALID_TOKEN, syncState().response.responseCode)
    }

    @Test
    fun clearingTheCloudEmptiesItAndOtherDevicesSeeTheReset() {
        signedIn("dan@example.com")
        val params = SyncParametersProvider.getSyncParameters(app, app.prefs, app.appConstants)
        // Two clears with nothing uploaded leave updateCount at 0 and raise clearCount to 2.
        repeat(2) {
            assertFalse(runBlocking { CloudSyncService.resetCLZCloudDBWithParameters(app, appName, app.prefs, params) }.isError)
        }
        val state = syncState()
        assertEquals(0, state.updateCount)
        assertEquals(2, state.clearCount)
        // With 5 and 1 as the second and third arguments, the analysis reports CLOUD_RESET. With 0
        // and 2, the counts the state now holds, it reports OK.
        assertEquals(CloudSyncService.SyncState.CLOUD_RESET, CloudSyncService.getSyncStateAnalysis(null, 5, 1, state))
        assertEquals(CloudSyncService.SyncState.OK, CloudSyncService.getSyncStateAnalysis(null, 0, 2, state))
    }

    @Test
    fun deletingTheAccountRemovesItThroughTheValidateHost() {
        signedIn("eve@example.com")
        val query = com.renvinia.android.util.XMLQueryBuilder(com.renvinia.android.util.XMLQueryBuilder.XMLQueryBuilderVars(
            "delete_account", appName, "1.0.0", "phone")).queryString()
        val result = runBlocking {
            QueryExecutor.mangledQuery(app, appName, app.prefs, "https://validate.service.example/mobile/app",
                query, CLZResponse.DefaultParser())
        }
        // Passing responseMessage as the assert message shows the server's text if the deletion
        // fails. Afterwards the account must be gone and its password refused.
        assertFalse(result.responseMessage, result.isError)
        assertFalse(AccountsStandIn.hasAccount("eve@example.com"))
        assertTrue(logIn("eve@example.com", "secret").isError)
    }
}
