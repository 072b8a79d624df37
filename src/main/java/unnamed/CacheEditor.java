package unnamed;

import java.io.File;
import java.io.FileNotFoundException;

/** Edita los archivos de una entrada de la caché. */
public final class CacheEditor {
  // DiskCacheEntry, o LazyFactoryC cuando se crea desde un EditorConfig.
  public final Object entry;
  // boolean[] por archivo, o ConfigValue cuando se crea desde un EditorConfig.
  public final Object written;
  public boolean closed;

  /**
   * Devuelve una salida para la entrada, creando el directorio si es necesario.
   * Devuelve un NullSink si este editor ya no es el de la entrada o si no es
   * posible abrir el archivo para editar.
   */
  public Sink newSink(int index) {
    // Every state change runs under the cache lock, so the editor check and completeEdit see a
    // consistent entry.
    synchronized ((DiskCache) cache) {
      if (closed) {
        throw new IllegalStateException("Check failed.");
      }
      // Once this editor is no longer the entry's editor, writes go to a sink that discards them.
      if (!ObjectsUtil.areEqual(((DiskCacheEntry) entry).editor, this)) {
        return new NullSink();
      }
      // Flags are set only for entries that are not yet readable. The flags array has two slots,
      // so index must be 0 or 1.
      if (!((DiskCacheEntry) entry).readable) {
        boolean[] wr = (boolean[]) written;
        wr.getClass();
        wr[index] = true;
      }
      File dirtyFile = (File) ((DiskCacheEntry) entry).dirtyFiles.get(index);
      FileSink sink;
      try {
        // Permite el catch: la llamada puede lanzar la excepción sin declararla.
        if (false) {
          throw (FileNotFoundException) null;
        }
        ((DiskCache) cache).getClass();
        dirtyFile.getClass();
        try {
          if (false) {
            throw (FileNotFoundException) null;
          }
          sink = SocketErrorUtil.openOutputStream(dirtyFile);
        } catch (FileNotFoundException e) {
          // No se pudo abrir el archivo; quizá falta el directorio.
          dirtyFile.getParentFile().mkdirs();
          // Intentamos abrir el archivo una vez más.
          sink = SocketErrorUtil.openOutputStream(dirtyFile);
        }
      } catch (FileNotFoundException e) {
        // The second open also failed, so a discarding sink is returned instead of throwing.
        return new NullSink();
      }
      // The sink is wrapped with a callback bound to this editor.
      return new CallbackSink(sink, new EditorCallback(this, 0));
    }
  }

  /** Completa la edición sin confirmar las escrituras y cierra el editor. */
  public void abort() {
    synchronized ((DiskCache) cache) {
      if (closed) {
        throw new IllegalStateException("Check failed.");
      }
      if (ObjectsUtil.areEqual(((DiskCacheEntry) entry).editor, this)) {
        ((DiskCache) cache).completeEdit(this, false);
      }
      // closed is set even when another editor owns the entry, so any later call on this editor
      // throws.
      closed = true;
    }
  }

  /** Confirma las escrituras y cierra el editor. */
  public void commit() {
    synchronized ((DiskCache) cache) {
      if (closed) {
        throw new IllegalStateException("Check failed.");
      }
      if (ObjectsUtil.areEqual(((DiskCacheEntry) entry).editor, this)) {
        ((DiskCache) cache).completeEdit(this, true);
      }
      // As in abort, closed is set whether or not the edit was completed here.
      closed = true;
    }
  }

  /**
   * Si este editor es el de la entrada, completa la edición sin confirmar o,
   * si la caché no lo permite, marca la entrada.
   */
  public void abortUnlessCommitted() {
    if (ObjectsUtil.areEqual(((DiskCacheEntry) entry).editor, this)) {
      if (((DiskCache) cache).closed) {
        ((DiskCache) cache).completeEdit(this, false);
      } else {
        ((DiskCacheEntry) entry).evicted = true;
      }
    }
  }

  public CacheEditor(DiskCache cache, DiskCacheEntry entry) {
    this.cache = cache;
    this.entry = entry;
    // Readable entries get no flags array. newSink reads written only for entries that are not
    // readable.
    this.written = entry.readable ? null : new boolean[2];
  }

  // DiskCache, o ConfigTarget cuando se crea desde un EditorConfig.
  public final Object cache;

  public CacheEditor(EditorConfig builder) {
    this.written = (ConfigValue) builder.value;
    this.entry = new LazyFactoryC(this);
    this.cache = (ConfigTarget) builder.target;
    // Here closed is copied from the builder rather than starting false.
    this.closed = builder.flag;
  }
}
