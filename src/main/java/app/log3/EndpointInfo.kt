package app.log3

data class EndpointInfo(val label: String?, val address: String?, val path: String?, val port: Int?, val scheme: String?, val query: String?)
