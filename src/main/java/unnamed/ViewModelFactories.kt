/*
 * Lets screens get their ViewModels from the Koin container: viewModels defers building a
 * ViewModelProvider until first read, and create returns the factory that resolves the requested
 * class through KoinResolver.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.reflect.KClass
import org.koin.core.parameter.emptyParametersHolder

/**
 * The ViewModel of this owner, made by the factory on first read and kept in the owner's store.
 */
fun <VM : ViewModel> ViewModelStoreOwner.viewModels(clazz: KClass<VM>, factory: ViewModelProvider.Factory): Lazy<VM> =
        lazy { ViewModelProvider(this, factory).get(clazz.java) }

object ViewModelFactories {
    fun create(): ViewModelProvider.Factory = KoinViewModelFactory

    // Each ViewModel comes from the container, as ModuleRegistry.ViewModelModule defines it.
    private object KoinViewModelFactory : ViewModelProvider.Factory, KoinHolder {
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
                modelClass.cast(KoinResolver.resolve(this, "", modelClass.kotlin, ::emptyParametersHolder))!!
    }
}
