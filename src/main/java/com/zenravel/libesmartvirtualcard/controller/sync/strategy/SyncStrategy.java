package com.zenravel.libesmartvirtualcard.controller.sync.strategy;

import com.zenravel.libesmartvirtualcard.model.Entity;

public interface SyncStrategy
{
    /**
     * GroupSync is a full sync only in mode 1; ReaderSync always reports a full sync.
     */
    boolean isFullSync();

    //Este método é responsável por zerar as marcas de importação de todas as bases
    void resetImportFlags();

    //marca a base local como atualizada
    void markUpdated(Entity component);

    //Verifica se a componente local não tem correspondência
    boolean isUnmatched(Entity localComponent);

    //Compara a base local com a retornada do servidor e mescla com a local
    void merge(Entity localComponent, Entity hubComponent);

    //Busca a componente na base local pelo id
    Entity fetch(Entity localComponent);
}
