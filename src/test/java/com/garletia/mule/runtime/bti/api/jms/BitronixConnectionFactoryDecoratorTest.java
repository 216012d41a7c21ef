/*
 * Tests the JMS connection factory decorator against an embedded, non-persistent ActiveMQ broker
 * reached over the vm transport. One test wraps an XA factory and sends a message in each of two
 * transactions of the app's Bitronix manager. It then checks that only the committed message
 * reaches a plain consumer. The other test checks that an existing wrapper is returned as is, with
 * the config's credentials set on it, and that plain factories or a different manager are
 * declined. The app and the broker connection are shared by both tests and torn down once.
 */
package com.garletia.mule.runtime.bti.api.jms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bitronix.tm.TransactionManagerServices;

import com.garletia.mule.runtime.bti.internal.transaction.TestApp;

import java.nio.file.Path;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.ActiveMQXAConnectionFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BitronixConnectionFactoryDecoratorTest {

  /**
   * persistent=false keeps messages in memory, and useJmx=false skips the JMX agent. Every factory
   * here uses this same URL, so they all reach one broker.
   */
  private static final String BROKER_URL = "vm://bti?broker.persistent=false&broker.useJmx=false";

  private static TestApp app;
  // Keeps the embedded broker up while the tests run.
  private static Connection plainConnection;
  private final BitronixConnectionFactoryDecorator decorator = new BitronixConnectionFactoryDecorator();

  @BeforeAll
  static void start(@TempDir Path workingDirectory) throws Exception {
    app = new TestApp("jms-app", workingDirectory);
    plainConnection = new ActiveMQConnectionFactory(BROKER_URL).createConnection();
    plainConnection.start();
  }

  @AfterAll
  static void stop() throws Exception {
    plainConnection.close();
    TestApp.shutdown();
  }

  @Test
  void decoratedFactorySendsOnCommitOnly() throws Exception {
    ConnectionFactory xaFactory = new ActiveMQXAConnectionFactory(BROKER_URL);
    assertTrue(decorator.appliesTo(xaFactory, app.getTransactionManager()));
    ConnectionFactory pool = decorator.decorate(xaFactory, new JmsConnectionConfig.Builder("jms").build(), app,
                                                app.getTransactionManager());
    Session plainSession = plainConnection.createSession(false, Session.AUTO_ACKNOWLEDGE);
    MessageConsumer consumer = plainSession.createConsumer(plainSession.createQueue("orders"));
    // "committed" is sent first and "rolled back" second. After both transactions the queue should
    // therefore hold only the first text.
    for (String text : new String[] {"committed", "rolled back"}) {
      app.getTransactionManager().begin();
      // Connection and session close before commit or rollback. Whether the message lands
      // therefore rests on the transaction's outcome alone.
      try (Connection connection = pool.createConnection();
          Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE)) {
        session.createProducer(session.createQueue("orders")).send(session.createTextMessage(text));
      }
      if (text.equals("committed")) {
        app.getTransactionManager().commit();
      } else {
        app.getTransactionManager().rollback();
      }
    }
    assertEquals("committed", ((TextMessage) consumer.receive(5000)).getText());
    // Both transactions have ended by now, so a short wait is enough to show that no second
    // message was queued.
    assertNull(consumer.receive(500));
    ((BitronixConnectionFactoryWrapper) pool).close();
  }

  @Test
  void existingWrapperGetsTheCredentialsAndOtherFactoriesAreLeftAlone() {
    BitronixConnectionFactoryWrapper wrapper = new BitronixConnectionFactoryWrapper();
    JmsConnectionConfig config = new JmsConnectionConfig.Builder("secured").setUserName("user").setPassword("secret").build();
    assertTrue(decorator.appliesTo(wrapper, app.getTransactionManager()));
    // The decorator returns the same wrapper and only copies the user name and password from the
    // config onto it.
    assertSame(wrapper, decorator.decorate(wrapper, config, app, app.getTransactionManager()));
    assertEquals("user", wrapper.getUser());
    assertEquals("secret", wrapper.getPassword());

    ConnectionFactory plainFactory = new ActiveMQConnectionFactory(BROKER_URL);
    assertFalse(decorator.appliesTo(plainFactory, app.getTransactionManager()));
    assertSame(plainFactory, decorator.decorate(plainFactory, new JmsConnectionConfig.Builder("plain").build(), app,
                                                app.getTransactionManager()));
    // Given the manager from TransactionManagerServices instead of the app's own, the decorator
    // declines even an XA factory.
    assertFalse(decorator.appliesTo(new ActiveMQXAConnectionFactory(BROKER_URL), TransactionManagerServices.getTransactionManager()));
  }

}
