/*
 * Upserts a purchase into the purchases collection. It queries for documents matching both udid
 * and packageId, then updates the first match with the record's map or adds a new document when
 * none matches.
 */
package idiomas.mundo.traductor.services.firestore

import com.google.firebase.firestore.FirebaseFirestore
import idiomas.mundo.traductor.model.PurchaseInfo

class FirestoreHandler {
    private val db: FirebaseFirestore = FirebaseFirestore.getInstance()
    private val collectionName = "purchases"

    fun savePurchaseInfo(purchaseInfo: PurchaseInfo) {
        db.collection(collectionName).whereEqualTo("udid", purchaseInfo.udid)
            .whereEqualTo("packageId", purchaseInfo.packageId).get().addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // If the query task fails, nothing is written.
                    val querySnapshot = task.result
                    if (querySnapshot != null && !querySnapshot.isEmpty) {
                        // Only the first match is updated, and any other documents with the same
                        // pair stay unchanged.
                        val document = querySnapshot.documents[0]
                        val documentRef = document.reference
                        documentRef.update(purchaseInfo.toMap())
                    } else {
                        db.collection(collectionName).add(purchaseInfo.toMap())
                    }
                }
            }
    }
}
