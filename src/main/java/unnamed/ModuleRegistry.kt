/*
 * Declares the app's Koin definitions as four modules, which getModules returns in the order app,
 * network, placeholder, view model. Each module is built from an object that serves as its
 * declaration function, and nested factory objects turn Koin's definition parameters into
 * instances. A single is created on first request and then shared; a factory builds a new instance
 * on every request. Some definitions read a lookup parameter and fail when it is missing.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.tbruyelle.rxpermissions2.RxPermissions
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.parameter.DefinitionParameters
import org.koin.dsl.module
import play.kbc.quizkbc2019.R
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object ModuleRegistry {
    /**
     * Returns the same list on every call, in the form KoinStarter.startKoin accepts.
     */
    fun getModules(): List<Module> = modules

    private val appModule = module(moduleDeclaration = AppModule)
    private val networkModule = module(moduleDeclaration = NetworkModule)
    private val placeholderModule = module(moduleDeclaration = PlaceholderModule)
    private val viewModelModule = module(moduleDeclaration = ViewModelModule)

    /**
     * Declared after the four module properties because object properties initialize in source
     * order; placed earlier, the list would capture them before they were assigned.
     */
    private val modules: List<Module> = listOf(
            appModule,
            networkModule,
            placeholderModule,
            viewModelModule
    )

    object AppModule : (Module) -> Unit {
        override fun invoke(module: Module) = defineModule(module)

        private fun defineModule(module: Module) {
            // One SharedPreferences file named after the app_name string and private to the app;
            // it needs an Android context registered with Koin.
            module.single<SharedPreferences>(
                    definition = { androidContext().getSharedPreferences(androidContext().getString(R.string.app_name), Context.MODE_PRIVATE) }
            )
            module.single<Gson>(
                    definition = { GsonFactory(it) }
            )
            // Factory, so each lookup builds a new RxPermissions for the activity passed in, and
            // callers must supply that activity as parameter 0.
            module.factory<RxPermissions>(
                    definition = { ActivityScopedFactory(it) }
            )
        }

        object GsonFactory : (DefinitionParameters) -> Gson {
            override fun invoke(params: DefinitionParameters): Gson = createGson(params)

            private fun createGson(params: DefinitionParameters): Gson {
                // Parameters are ignored, so the shared Gson has default settings.
                return GsonBuilder().create()
            }
        }

        // Built from the activity handed over as the first parameter.
        object ActivityScopedFactory : (DefinitionParameters) -> RxPermissions {
            override fun invoke(params: DefinitionParameters): RxPermissions = create(params)

            private fun create(params: DefinitionParameters): RxPermissions {
                // The first parameter must be an AppCompatActivity; anything else throws ClassCastException here.
                return RxPermissions(params.get<Any>(0) as AppCompatActivity)
            }
        }
    }

    /**
     * Cache, client, interceptor, converter and Retrofit are all singles, so every request made
     * through this Retrofit shares one client and one cache.
     */
    object NetworkModule : (Module) -> Unit {
        override fun invoke(module: Module) = defineModule(module)

        private fun defineModule(module: Module) {
            // Response cache in the app cache directory, capped at 10 × 1024 × 1024 = 10,485,760
            // bytes.
            module.single<Cache>(
                    definition = { Cache(androidContext().getCacheDir(), 10L * 1024 * 1024) }
            )
            module.single<HttpLoggingInterceptor>(
                    definition = { ConfiguredInstanceFactory(it) }

            )
            // Built on the single Cache instance, so every user of OkHttpClient shares the same one.
            module.single<OkHttpClient>(
                    definition = {
                        OkHttpClient.Builder()
                                .cache(get<Cache>())
                                .build()
                    }
            )
            module.single<GsonConverterFactory>(
                    definition = { DefaultInstanceFactory(it) }

            )
            // Combines the OkHttpClient and GsonConverterFactory singles; the base URL is fixed here, not taken from
            // parameters.
            module.single<Retrofit>(
                    definition = {
                        Retrofit.Builder()
                                .client(get<OkHttpClient>())
                                .addConverterFactory(get<GsonConverterFactory>())
                                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                                .baseUrl("https://www.google.com")
                                .build()
                    }
            )
        }

        // Configured with the value handed over as the first parameter.
        object ConfiguredInstanceFactory : (DefinitionParameters) -> HttpLoggingInterceptor {
            override fun invoke(params: DefinitionParameters): HttpLoggingInterceptor = createConfigured(params)

            private fun createConfigured(params: DefinitionParameters): HttpLoggingInterceptor {
                // A first parameter of any other type throws ClassCastException. Because it is
                // registered as Single, the parameter from the first resolution decides the shared
                // instance.
                val level = params.get<HttpLoggingInterceptor.Level>(0)
                return HttpLoggingInterceptor().apply {
                    setLevel(level)
                }
            }
        }

        object DefaultInstanceFactory : (DefinitionParameters) -> GsonConverterFactory {
            override fun invoke(params: DefinitionParameters): GsonConverterFactory = createDefault(params)

            private fun createDefault(params: DefinitionParameters): GsonConverterFactory {
                // Parameters are ignored; create() builds its own Gson instead of using the Gson
                // single declared above.
                return GsonConverterFactory.create()
            }
        }
    }

    /**
     * Registers no definitions, so loading it leaves the container unchanged.
     */
    object PlaceholderModule : (Module) -> Unit {
        override fun invoke(module: Module) = defineModule(module)

        private fun defineModule(module: Module) {
        }
    }

    object ViewModelModule : (Module) -> Unit {
        override fun invoke(module: Module) = defineModule(module)

        private fun defineModule(module: Module) {
            // Factory, so each lookup returns a fresh QuizViewModel with its own timer and
            // question state, and no two lookups share them.
            module.factory<QuizViewModel>(
                    definition = { QuizViewModelFactory(it) }
            )
        }

        object QuizViewModelFactory : (DefinitionParameters) -> QuizViewModel {
            override fun invoke(params: DefinitionParameters): QuizViewModel = createQuizViewModel(params)

            private fun createQuizViewModel(params: DefinitionParameters): QuizViewModel {
                // Any parameters passed at lookup are ignored.
                return QuizViewModel()
            }
        }
    }

}
