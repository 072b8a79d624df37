/*
 * Forwards callbacks from one of an owner's indexed data sources to that owner, which records the
 * chosen source's index in lastIndex. Only index 0 reports progress. A finished result may move
 * lastIndex down to this index and close the sources between the old and new index. Once the
 * finished count reaches the source count, any stored failure is applied to the owner.
 */
package unnamed;

public final class IndexedDataSourceListener implements DataSourceListener {
  public final DataSourceOwner owner;
  public final int index;

  public IndexedDataSourceListener(DataSourceOwner owner, int sourceIndex) {
    this.owner = owner;
    this.index = sourceIndex;
  }

  @Override
  public final void onProgress(DataSource dataSource) {
    if (this.index == 0) {
      float progress = ((ProgressSource)dataSource).getProgress();
      this.owner.updateProgress(progress);
    }

  }

  @Override
  public final void onError(DataSource dataSource) {
    DataSourceOwner.reportError(this.owner, this.index, dataSource);
  }

  @Override
  public final void onResult(DataSource dataSource) {
    int index = this.index;
    if (dataSource.isFinished()) {
      DataSourceOwner owner = this.owner;
      ProgressSource source = (ProgressSource)dataSource;
      boolean isFinal = source.isFinal();
      int previousIndex;
      int newIndex;
      synchronized(owner) {
        previousIndex = owner.lastIndex;
        // The result is taken only if this listener's source is still registered at its index and
        // is not already the chosen one; unless no current result exists, it must also be final
        // and have a lower index than lastIndex.
        if (source == owner.sourceAt(index) && index != owner.lastIndex) {
          if (owner.getCurrent() != null && (!isFinal || index >= owner.lastIndex)) {
            newIndex = previousIndex;
          } else {
            // Example: with lastIndex 3, a final result at index 1 sets lastIndex to 1, and the
            // loop below closes sources 3 and 2.
            owner.lastIndex = index;
            newIndex = index;
          }
        } else {
          newIndex = previousIndex;
        }
      }

      // Close the sources that were superseded by the new one
      for(int i = previousIndex; i > newIndex; --i) {
        DataSource superseded = owner.peekSource(i);
        if (superseded != null) {
          superseded.close();
        }
      }

      if (source == owner.getCurrent()) {
        // The final flag passed on is true only for index 0 with a final source.
        owner.finishSource(null, index == 0 && source.isFinal(), source.data);
      }

      if (owner.finishedCount.incrementAndGet() == owner.sourceCount) {
        Throwable failure = owner.failure;
        if (failure != null) {
          owner.setFailure(failure, owner.failureFlag);
        }
      }
    } else if (((ProgressSource)dataSource).isFinal()) {
      // A callback that is final but not finished is reported as an error for this index.
      DataSourceOwner.reportError(this.owner, index, dataSource);
    }

  }
}
