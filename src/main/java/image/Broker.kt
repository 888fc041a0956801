package image

/** What a decoder is told about the quality of the image it decodes. */
interface Broker
