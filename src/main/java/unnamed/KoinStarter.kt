package unnamed

object KoinStarter {
    private var koinInstance: dat? = null

    /**
     * Throws IllegalStateException until startKoin has created the instance.
     */
    fun getKoin(): dat = koinInstance ?: throw IllegalStateException("StandAloneContext Koin instance is null")

    private fun startKoin(vararg modules: cvr<in dau, dbp>): dat {
        return initKoin(cuo.b(*modules))
    }

    fun startKoin(modules: List<cvr<in dau, dbp>>): dat {
        return startKoin(*modules.toTypedArray())
    }

    // Creates the instance on first use, then loads the given modules into it.
    @Synchronized
    private fun initKoin(list: List<cvr<in dau, dbp>>): dat {
        // The lock keeps two concurrent first calls from creating two instances.
        if (koinInstance == null) {
            koinInstance = dat.a.b()
        }
        koinInstance?.a(list)
        return getKoin()
    }
}
