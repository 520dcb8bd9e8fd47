package com.dorvilin.common.model.file;

/**
 * The library's caller names the objects of an upload or delete that carries no explicit name.
 */
public interface FileName {

    String public_fileName();

    String server_fileName();
}
