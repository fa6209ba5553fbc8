/*
 * Builds a new list on each call; index 14 holds the first question's prize and index 0 the top
 * prize.
 */
package unnamed

object Prizes {
    /**
     * The 15 prize amounts in rupees, top prize first.
     */
    fun list(): ArrayList<String> = arrayListOf(
            "1,00,00,000", "50,00,000", "25,00,000", "12,50,000", "6,40,000",
            "3,20,000", "1,60,000", "80,000", "40,000", "20,000",
            "10,000", "5,000", "3,000", "2,000", "1,000"
    )
}
