package stubserver;

/** One endpoint of the replacement server; the result type decides the answer (see ShopServer.send). */
interface Handler {
    Object handle(Req r) throws Exception;
}
