package unnamed

import android.content.Context
import android.content.SharedPreferences
import play.kbc.quizkbc2019.R

object ModuleRegistry {
    fun getModules(): List<cvr<dau, dbp>> = modules

    private val appModule = dbs.a(AppModule)
    private val networkModule = dbs.a(NetworkModule)
    private val placeholderModule = dbs.a(PlaceholderModule)
    private val viewModelModule = dbs.a(ViewModelModule)

    /**
     * Every module in this list is registered, including the one that defines nothing.
     */
    private val modules: List<cvr<dau, dbp>> = cuu.b(
            appModule,
            networkModule,
            placeholderModule,
            viewModelModule
    )

    object AppModule : (dbp) -> Unit {
        override fun invoke(module: dbp) = defineModule(module)

        private fun defineModule(module: dbp) {
            // One shared preferences file, named by the app_name string resource and readable only
            // by this app.
            dbq(
                    name = "",
                    primary = SharedPreferences::class,
                    kind = dbr.Single,
                    definition = { dap.a(module).getSharedPreferences(dap.a(module).getString(R.string.app_name), Context.MODE_PRIVATE) }
            ).also { module.a().add(it) }
            dbq(
                    name = "",
                    primary = cmn::class,
                    kind = dbr.Single,
                    definition = GsonFactory
            ).also { module.a().add(it) }
            // Factory kind, so every request builds a new one and must pass an activity.
            dbq(
                    name = "",
                    primary = csd::class,
                    kind = dbr.Factory,
                    definition = ActivityScopedFactory
            ).also { module.a().add(it) }
        }

        object GsonFactory : (dbg) -> cmn {
            override fun invoke(params: dbg): cmn = createGson(params)

            private fun createGson(params: dbg): cmn {
                return cmo().a()
            }
        }

        // Built from the activity handed over as the first parameter.
        object ActivityScopedFactory : (dbg) -> csd {
            override fun invoke(params: dbg): csd = create(params)

            private fun create(params: dbg): csd {
                // The first parameter must be a cn; anything else throws ClassCastException here.
                return csd(params.a() as cn)
            }
        }
    }

    object NetworkModule : (dbp) -> Unit {
        override fun invoke(module: dbp) = defineModule(module)

        private fun defineModule(module: dbp) {
            // Single kind: one instance, built on the application cache directory.
            dbq(
                    name = "",
                    primary = cxv::class,
                    kind = dbr.Single,
                    definition = { cxv(dap.a(module).getCacheDir()) }
            ).also { module.a().add(it) }
            dbq(
                    name = "",
                    primary = czx::class,
                    kind = dbr.Single,
                    definition = ConfiguredInstanceFactory

            ).also { module.a().add(it) }
            // Built on the single cxv instance, so every user of cyj shares the same one.
            dbq(
                    name = "",
                    primary = cyj::class,
                    kind = dbr.Single,
                    definition = {
                        cyj.a()
                                .a(module.f().a().a<cxv>(daz("", cxv::class, dbh.a())))
                                .a()
                    }
            ).also { module.a().add(it) }
            dbq(
                    name = "",
                    primary = ddh::class,
                    kind = dbr.Single,
                    definition = DefaultInstanceFactory

            ).also { module.a().add(it) }
            // Combines the cyj and ddh singles; the base URL is fixed here, not taken from
            // parameters.
            dbq(
                    name = "",
                    primary = ddf::class,
                    kind = dbr.Single,
                    definition = {
                        ddf.a()
                                .a(module.f().a().a<cyj>(daz("", cyj::class, dbh.a())))
                                .a(module.f().a().a<ddh>(daz("", ddh::class, dbh.a())))
                                .a(ddi.a())
                                .a("https://www.google.com")
                                .a()
                    }
            ).also { module.a().add(it) }
        }

        // Configured with the value handed over as the first parameter.
        object ConfiguredInstanceFactory : (dbg) -> czx {
            override fun invoke(params: dbg): czx = createConfigured(params)

            private fun createConfigured(params: dbg): czx {
                // A first parameter of any other type throws ClassCastException. Because czx is
                // registered as Single, the parameter from the first resolution decides the shared
                // instance.
                val builder = params.a() as czx.a
                return czx().apply {
                    a(builder)
                }
            }
        }

        object DefaultInstanceFactory : (dbg) -> ddh {
            override fun invoke(params: dbg): ddh = createDefault(params)

            private fun createDefault(params: dbg): ddh {
                return ddh.a()
            }
        }
    }

    object PlaceholderModule : (dbp) -> Unit {
        override fun invoke(module: dbp) = defineModule(module)

        /**
         * Declares nothing, but it is still part of the module list.
         */
        private fun defineModule(module: dbp) {
        }
    }

    object ViewModelModule : (dbp) -> Unit {
        override fun invoke(module: dbp) = defineModule(module)

        private fun defineModule(module: dbp) {
            // Factory kind: each request gets a new QuizViewModel, and any parameters are ignored.
            dbq(
                    name = "",
                    primary = QuizViewModel::class,
                    kind = dbr.Factory,
                    definition = QuizViewModelFactory
            ).also { module.a().add(it) }
        }

        object QuizViewModelFactory : (dbg) -> QuizViewModel {
            override fun invoke(params: dbg): QuizViewModel = createQuizViewModel(params)

            private fun createQuizViewModel(params: dbg): QuizViewModel {
                return QuizViewModel()
            }
        }
    }

}
