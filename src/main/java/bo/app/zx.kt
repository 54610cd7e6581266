package bo.app

class zx(
    val a: String
) : () -> Any {
    /**
     * The id is inserted into the message only when this is invoked.
     */
    override fun invoke(): String =
        "Not logging a Feature Flag impression for Feature Flag with " +
                "id $a. The Feature Flag was not part of any matching campaign"
}
