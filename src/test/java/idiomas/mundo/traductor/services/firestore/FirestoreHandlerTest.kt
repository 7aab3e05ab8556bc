/*
 * Checks that FirestoreHandler.savePurchaseInfo treats a purchase as the same one only when both
 * udid and packageId match. A matching save overwrites the stored document, while any other pair
 * adds a new document. Each save is followed by TestDevice.idle before the "purchases" collection
 * is read back.
 */
package idiomas.mundo.traductor.services.firestore

import com.google.firebase.firestore.FirebaseFirestore
import idiomas.mundo.traductor.TestDevice
import idiomas.mundo.traductor.model.PurchaseInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FirestoreHandlerTest {
    private fun purchase(udid: String, packageId: String, valid: Boolean) =
        PurchaseInfo(udid, packageId, true, "GPA.1", "premium", "token", valid)

    /**
     * Reads `.result` directly, so it depends on the earlier idle having completed the query.
     */
    private fun stored() = FirebaseFirestore.getInstance().collection("purchases").get().result!!.documents.map { it.data }

    @Test
    fun samePurchaserAndPackageUpdatesOthersAdd() {
        val handler = FirestoreHandler()
        handler.savePurchaseInfo(purchase("device-1", "pkg.a", true))
        TestDevice.idle()
        handler.savePurchaseInfo(purchase("device-1", "pkg.a", false))
        TestDevice.idle()
        // Two saves with the same pair leave exactly one document, holding the later value, false.
        assertEquals(listOf(false), stored().map { it["valid"] })

        handler.savePurchaseInfo(purchase("device-2", "pkg.a", true))
        TestDevice.idle()
        handler.savePurchaseInfo(purchase("device-1", "pkg.b", true))
        TestDevice.idle()
        // The same udid with another package counts as new, as does another udid with the same
        // package. The expected order is the order in which the documents were added.
        assertEquals(listOf("device-1/pkg.a", "device-2/pkg.a", "device-1/pkg.b"), stored().map { "${it["udid"]}/${it["packageId"]}" })
    }
}
