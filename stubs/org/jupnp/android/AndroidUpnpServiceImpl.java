/*
 * Stand-in for jUPnP's Android glue (org.jupnp.android.AndroidUpnpServiceImpl), which no registry
 * serves: an Android Service that runs jUPnP's UpnpServiceImpl while it exists. HTTP requests go
 * out through jUPnP's Jetty client; each service answers on its own JDK HTTP server (jUPnP's Jetty
 * server is one per process, and a process may run two of these services).
 */
package org.jupnp.android;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;

import org.jupnp.DefaultUpnpServiceConfiguration;
import org.jupnp.UpnpService;
import org.jupnp.UpnpServiceImpl;
import org.jupnp.controlpoint.ControlPoint;
import org.jupnp.model.message.Connection;
import org.jupnp.registry.Registry;
import org.jupnp.transport.impl.DatagramIOConfigurationImpl;
import org.jupnp.transport.impl.DatagramIOImpl;
import org.jupnp.transport.impl.HttpExchangeUpnpStream;
import org.jupnp.transport.impl.NetworkAddressFactoryImpl;
import org.jupnp.transport.spi.DatagramIO;
import org.jupnp.transport.spi.DatagramProcessor;
import org.jupnp.transport.spi.InitializationException;
import org.jupnp.transport.spi.NetworkAddressFactory;
import org.jupnp.transport.spi.StreamServer;
import org.jupnp.transport.spi.StreamServerConfiguration;
import org.jupnp.transport.Router;

public class AndroidUpnpServiceImpl extends Service {

    /**
     * The only address UPnP binds to and sends from (multicast included); null for every usable
     * interface, as jUPnP chooses.
     */
    public static String BIND_ADDRESS = "127.0.0.1";

    protected UpnpService upnpService;
    protected Binder binder = new LocalBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        upnpService = new UpnpServiceImpl(new DefaultUpnpServiceConfiguration(false) {
            @Override
            protected NetworkAddressFactory createNetworkAddressFactory(int aStreamPort, int aResponsePort) {
                return new BoundNetworkAddressFactory(aStreamPort, aResponsePort);
            }

            @Override
            public DatagramIO createDatagramIO(NetworkAddressFactory aFactory) {
                return new BoundDatagramIO();
            }

            @Override
            public StreamServer createStreamServer(NetworkAddressFactory aFactory) {
                return new JdkStreamServer();
            }
        });
        // Started without jUPnP's initial search for all devices: like the Android glue, the
        // service finds devices when a caller searches, after adding its registry listener.
        ((UpnpServiceImpl) upnpService).activate(new UpnpServiceImpl.Config() {
            public boolean initialSearchEnabled() {
                return false;
            }

            public Class<? extends java.lang.annotation.Annotation> annotationType() {
                return UpnpServiceImpl.Config.class;
            }
        });
    }

    @Override
    public IBinder onBind(Intent aIntent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        upnpService.shutdown();
        super.onDestroy();
    }

    protected class LocalBinder extends Binder implements AndroidUpnpService {
        public Registry getRegistry() {
            return upnpService.getRegistry();
        }

        public ControlPoint getControlPoint() {
            return upnpService.getControlPoint();
        }
    }

    static class BoundNetworkAddressFactory extends NetworkAddressFactoryImpl {
        BoundNetworkAddressFactory(int aStreamPort, int aResponsePort) throws InitializationException {
            super(aStreamPort, aResponsePort);
        }

        /**
         * Unless BIND_ADDRESS is null, an interface is usable only if it is up and holds that
         * address, loopback included. jUPnP's own check skips loopback interfaces.
         */
        @Override
        protected boolean isUsableNetworkInterface(NetworkInterface aInterface) throws Exception {
            if (BIND_ADDRESS == null) {
                return super.isUsableNetworkInterface(aInterface);
            }
            return aInterface.isUp() && aInterface.equals(NetworkInterface.getByInetAddress(InetAddress.getByName(BIND_ADDRESS)));
        }

        /**
         * Likewise, only BIND_ADDRESS itself is kept, where jUPnP's own check drops loopback
         * addresses.
         */
        @Override
        protected boolean isUsableAddress(NetworkInterface aInterface, InetAddress aAddress) {
            if (BIND_ADDRESS == null) {
                return super.isUsableAddress(aInterface, aAddress);
            }
            return aAddress.getHostAddress().equals(BIND_ADDRESS);
        }
    }

    /**
     * Multicast goes out through the interface of the address the socket is bound to.
     */
    static class BoundDatagramIO extends DatagramIOImpl {
        BoundDatagramIO() {
            super(new DatagramIOConfigurationImpl());
        }

        @Override
        public synchronized void init(InetAddress aBindAddress, int aPort, Router aRouter, DatagramProcessor aProcessor) throws InitializationException {
            super.init(aBindAddress, aPort, aRouter, aProcessor);
            try {
                socket.setInterface(aBindAddress);
            } catch (Exception aE) {
                throw new InitializationException("Could not send from " + aBindAddress, aE);
            }
        }
    }

    static class JdkStreamServer implements StreamServer<StreamServerConfiguration> {
        HttpServer server;

        public synchronized void init(InetAddress aBindAddress, final Router aRouter) throws InitializationException {
            try {
                server = HttpServer.create(new InetSocketAddress(aBindAddress, 0), 0);
            } catch (IOException aE) {
                throw new InitializationException("Could not serve HTTP on " + aBindAddress, aE);
            }
            server.createContext("/", new HttpHandler() {
                public void handle(final HttpExchange aExchange) {
                    aRouter.received(new HttpExchangeUpnpStream(aRouter.getProtocolFactory(), aExchange) {
                        @Override
                        protected Connection createConnection() {
                            return new Connection() {
                                public boolean isOpen() {
                                    return true;
                                }

                                public InetAddress getRemoteAddress() {
                                    return aExchange.getRemoteAddress().getAddress();
                                }

                                public InetAddress getLocalAddress() {
                                    return aExchange.getLocalAddress().getAddress();
                                }
                            };
                        }
                    });
                }
            });
        }

        public synchronized int getPort() {
            return server.getAddress().getPort();
        }

        public synchronized void stop() {
            server.stop(0);
        }

        public void run() {
            server.start();
        }

        public StreamServerConfiguration getConfiguration() {
            return new StreamServerConfiguration() {
                public int getListenPort() {
                    return 0;
                }
            };
        }
    }
}
