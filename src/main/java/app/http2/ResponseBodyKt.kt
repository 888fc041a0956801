package app.http2

import http.call.Response

// Replaces the body with one that keeps only its content type and length.
fun Response.stripBody(): Response =
    this.newBuilder().body(BoundedSource(this.body().getContentType(), this.body().getContentLength())).build()
