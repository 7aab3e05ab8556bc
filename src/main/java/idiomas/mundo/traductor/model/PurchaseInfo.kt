/*
 * Holds one purchase record with every field nullable and turns it into a string-keyed map for
 * storage.
 */
package idiomas.mundo.traductor.model

data class PurchaseInfo(
    val udid: String?,
    val packageId: String?,
    val acknowledgementState: Boolean?,
    val orderId: String?,
    val productId: String?,
    val purchaseToken: String?,
    val valid: Boolean?
) {
    /**
     * Keys match the property names, and FirestoreHandler queries on the udid and packageId keys,
     * so renaming them breaks its lookups.
     */
    fun toMap(): Map<String, Any?> {
        return mapOf(
            "udid" to udid,
            "packageId" to packageId,
            "acknowledgementState" to acknowledgementState,
            "orderId" to orderId,
            "productId" to productId,
            "purchaseToken" to purchaseToken,
            "valid" to valid
        )
    }
}
