package unnamed

interface KoinHolder {
    /**
     * Default delegates to KoinResolver, so it throws until KoinStarter.startKoin runs.
     */
    fun getKoin(): dau = KoinResolver.getKoin()
}
