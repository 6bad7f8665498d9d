/*
 * Callback interface that receives the path of a file that has changed on disk.
 */
package com.telnovan.listener;

public interface FileChangeListener
{
  void fileChanged(String filePath) ;
}
