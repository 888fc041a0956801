/*
 * Implements file moves and attribute reads on top of java.nio. move does one atomic, replacing
 * move and turns NIO errors into java.io exceptions. readFileAttributes reads basic attributes
 * without following links, returns null on a filesystem error, and turns zero timestamps into
 * null; getFileAttributes converts the path and delegates to it. The thrown message in move and
 * the text from toString are both built one character at a time from a keyed transform.
 */
package app.files2

import app.loader2.CharDecoder
import app.loader2.MersenneRandom
import app.loader2.RandomSource
import app.loader2.StringCharReader
import java.io.FileNotFoundException
import java.io.IOException
import java.nio.file.FileSystemException
import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.NoSuchFileException
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import java.nio.file.attribute.BasicFileAttributes
import java.nio.file.attribute.FileTime

internal open class FileSystemImpl : FileSystemBase() {
  // A zero timestamp means the value is not available.
  private fun FileTime.toNullableMillis(): Long? = toMillis().takeIf { it != 0L }

  override fun move(from: FilePath, to: FilePath) {
    try {
      // Both options go in one call, so an existing target is replaced in a single step; if the
      // move fails, it is not retried without ATOMIC_MOVE.
      Files.move(from.toPath(), to.toPath(), StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING)
    } catch (e: NoSuchFileException) {
      // Callers get java.io's FileNotFoundException, carrying the NIO message, in place of
      // NoSuchFileException.
      throw FileNotFoundException(e.message)
    } catch (e: UnsupportedOperationException) {
      // The key is XORed with a constant and cut to 16 bits. Each output character is
      // fromCode(shift + index + code - offset), so its position changes the result; with shift 3,
      // offset 1 and index 2, a code of 10 becomes 14.
      val shift = (MersenneRandom.key() xor 0x3d13).toShort()
      val offset = (MersenneRandom.key() xor 0x70a6).toShort()
      val chars = IntArray("".length)
      val reader = StringCharReader("")
      var index = 0
      while (reader.hasNext()) {
        val code = reader.next()
        val decoder = CharDecoder.of(code)
        chars[index] = decoder.fromCode(shift + index + decoder.toCode(code) - offset)
        index++
      }
      // Only the first index entries are used, and the original exception is not attached as the
      // cause.
      throw IOException(String(chars, 0, index))
    }
  }

  @Throws(IOException::class)
  fun Path.readFileAttributes(): FileAttributes? {
    val attributes = try {
      // NOFOLLOW_LINKS makes a symbolic link report its own attributes, not those of its target.
      Files.readAttributes(this, BasicFileAttributes::class.java, LinkOption.NOFOLLOW_LINKS)
    } catch (e: FileSystemException) {
      // Any FileSystemException, such as a missing file or a denied access, gives null; other
      // IOExceptions propagate as @Throws declares.
      return null
    }
    // The link target is read by a second call only for symbolic links, and an IOException from
    // that call propagates. Each timestamp goes through toNullableMillis, so 0 becomes null.
    return FileAttributes(
      isRegularFile = attributes.isRegularFile,
      isDirectory = attributes.isDirectory,
      symlinkTarget = if (attributes.isSymbolicLink)
        Files.readSymbolicLink(this)?.let { FilePath.fromNioPath(it) } else null,
      size = attributes.size(),
      createdAtMillis = attributes.creationTime()?.toNullableMillis(),
      lastModifiedAtMillis = attributes.lastModifiedTime()?.toNullableMillis(),
      lastAccessedAtMillis = attributes.lastAccessTime()?.toNullableMillis()
    )
  }

  override fun getFileAttributes(file: FilePath): FileAttributes? = file.toPath().readFileAttributes()

  override fun toString(): String {
    // This mirrors the loop in move but subtracts: fromCode(code - (shift + index) - offset).
    val shift = (RandomSource.key() xor 0xffff8316.toInt()).toShort()
    val offset = (RandomSource.key() xor 0xffffaeae.toInt()).toShort()
    val chars = IntArray("".length)
    val reader = StringCharReader("")
    var index = 0
    while (reader.hasNext()) {
      val code = reader.next()
      val decoder = CharDecoder.of(code)
      chars[index] = decoder.fromCode(decoder.toCode(code) - (shift + index) - offset)
      index++
    }
    return String(chars, 0, index)
  }
}
