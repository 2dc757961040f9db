package com.zenratra.battleme.v2.model.rest;

/**
 * Статус ресурса данных
 */
public enum Status {

    /**
     * Обработка запроса в процессе
     */
    RUNNING,

    /**
     * Запрос выполнен, данные получены
     */
    SUCCESS,

    /**
     * Ошибка получения ресурса/данных
     */
    FAILED
}
