package com.zenravel.libesmartvirtualcard.controller.task;

/**
 * Определяет ошибку, возникшую при инициализации библиотеки
 */
class LibraryInitException extends RuntimeException {
    /**
     * This is the code passed to onLibraryInitFailed, for example 6 for an external-storage
     * install.
     */
    public int errorCode;

    public LibraryInitException(int errorCode) {
        this.errorCode = errorCode;
    }
}
