/*
 * Turns session cache configurations into ready-to-use clients for a pipeline stage.
 * SessionComponent holds the settings, given directly or copied from a ByteSource, and hands out a
 * SessionComponentImpl through get(). That stage turns each CacheConfig into a SourceHandle via
 * config.createSource. It wraps each handle in a ClientWrapper that shares one set of
 * requirements, request key, executors and settings. Sources and clients sit behind Lazies.lazy
 * delegates, and building a client reads its source.
 */
package app.async

import app.http.HttpClient
import app.storage2.CacheConfig
import app.storage2.SourceHandle
import app.support.MultiSource
import app.support.ValueSupplier
import app.types.LazyMode
import app.types.Lazies
import v2.ClientWrapper
import v2.Settings2

class SessionComponent(
    private val config: AppConfig,
    private val client: HttpClient,
    private val broker: Broker,
    private val settings: Settings2,
    private val limit: Int,
    private val primarySource: CacheConfig,
    private val secondarySource: CacheConfig,
    private val handlerMap: Map<Any, CacheConfig>?
): ValueSupplier<PipelineStage> {

    /**
     * Copies every value out of the session here; the session itself is not stored in the
     * component.
     */
    constructor(config: AppConfig, session: ByteSource) : this(
        config = config,
        client = session.client(),
        broker = session.broker(),
        settings = session.settings(),
        limit = session.limit(),
        primarySource = session.primarySource(),
        secondarySource = session.secondarySource(),
        handlerMap = session.handlerMap()
    )

    /**
     * Held behind a Lazies.lazy delegate, so the stage comes from getComponentImpl instead of
     * being built inside the constructor.
     */
    private val buildComponentLazy: PipelineStage by Lazies.lazy(LazyMode.DEFAULT) { getComponentImpl(this) }

    override fun get(): PipelineStage = buildComponentLazy

    /**
     * Every delegate captures the outer component as k and reads its fields through it instead of
     * copying them.
     */
    class SessionComponentImpl(k: SessionComponent) : PipelineStage {
        private val primarySource: SourceHandle by Lazies.lazy(LazyMode.DEFAULT) { getPrimarySourceOf(k) }
        private val buildSecondaryClient: ClientWrapper by Lazies.lazy(LazyMode.DEFAULT) { buildSecondaryClientOf(this, k) }
        private val secondarySource: SourceHandle by Lazies.lazy(LazyMode.DEFAULT) { getSecondaryOf(k) }
        private val buildPrimaryClient: ClientWrapper by Lazies.lazy(LazyMode.DEFAULT) { buildPrimaryClient(this, k) }
        private val handlerMap: Map<Any, SourceHandle> by Lazies.lazy(LazyMode.DEFAULT) { getHandlerMapOf(k) }
        /**
         * Handler keys carry over to the clients unchanged; a null handler map leaves
         * MultiSource.create with an empty map.
         */
        private val multiSource: MultiSource by Lazies.lazy(LazyMode.DEFAULT) { getMultiSourceOf(this, k) }

        override fun getSource(): MultiSource = this.multiSource

        override fun getFirst(): ClientWrapper = this.buildPrimaryClient

        override fun getSecond(): ClientWrapper = this.buildSecondaryClient

        companion object {

            private fun getPrimarySourceOf(k: SessionComponent): SourceHandle =
                k.config.createSource(k.primarySource)

            // Empty when no handlers were configured.
            private fun getHandlerMapOf(k: SessionComponent): Map<Any, SourceHandle> =
                k.handlerMap?.mapValues { k.config.createSource(it.value) } ?: mapOf()

            /**
             * Reads impl.primarySource, so building the primary client also creates the primary
             * source handle; the limit passes through requirementsFor.
             */
            private fun buildPrimaryClient(impl: SessionComponentImpl, k: SessionComponent): ClientWrapper =
                k.client.run { ClientWrapper(impl.primarySource, requirementsFor(k.limit), requestKey(), k.broker.primaryExecutor(), k.broker.fallbackExecutor(), k.settings) }

            private fun getSecondaryOf(k: SessionComponent): SourceHandle =
                k.config.createSource(k.secondarySource)

            /**
             * Same recipe as buildPrimaryClient, differing only in using the secondary source
             * handle.
             */
            private fun buildSecondaryClientOf(impl: SessionComponentImpl, k: SessionComponent): ClientWrapper =
                k.client.run { ClientWrapper(impl.secondarySource, requirementsFor(k.limit), requestKey(), k.broker.primaryExecutor(), k.broker.fallbackExecutor(), k.settings) }

            // One client per configured handler source.
            private fun getMultiSourceOf(impl: SessionComponentImpl, k: SessionComponent): MultiSource =
                MultiSource.create(impl.handlerMap.mapValues { entry ->
                    k.client.run { ClientWrapper(entry.value, requirementsFor(k.limit), requestKey(), k.broker.primaryExecutor(), k.broker.fallbackExecutor(), k.settings) }
                })
        }
    }

    companion object {

        /**
         * Called from the component's delegate with the component itself, which the new stage's
         * delegates capture as k.
         */
        fun getComponentImpl(k: SessionComponent): SessionComponentImpl =
            SessionComponentImpl(k)
    }
}
