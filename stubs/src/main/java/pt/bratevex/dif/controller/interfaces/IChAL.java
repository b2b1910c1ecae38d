// Stand-in for the framework core's channel adapter: translates a channel request (e.g. an HTTP request) into
// a DIF request.
package pt.bratevex.dif.controller.interfaces;

public interface IChAL<T, U> {

	IDIFRequest translateRequest(T request);
}
