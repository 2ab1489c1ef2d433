<?xml version="1.0" encoding="UTF-8"?>
<MiretraAgentNetwork CoreVersion="1.0.0.0" SDKVersion="1.0.0.0" locale="en_US">
  <MiretraAgentNetworkDefaults>
    <FileEncoding>UTF-8</FileEncoding>
    <CommonWords>a, an, the, please</CommonWords>
  </MiretraAgentNetworkDefaults>
  <MiretraAgentNetworkAgentList>
    <Agent>
      <Properties>
        <Address><Properties><Name>Interaction</Name><ClassName>com.miretra.core.agents.PresentationAgent</ClassName><DomainName>shop</DomainName></Properties></Address>
        <!-- The configuration file as older networks hold it: a plain path. -->
        <Formatters><Item class="com.miretra.core.io.ResultDisplayFormatter"><Properties><ConfigurationFile>display.xml</ConfigurationFile><Name>result display</Name></Properties></Item></Formatters>
      </Properties>
      <ListensTo>
        <Listen name="Shop" className="com.miretra.core.agents.AASAPAgent" domainName="shop" message="com.miretra.core.messages.StandardMessage"/>
      </ListensTo>
    </Agent>
    <Agent>
      <Properties>
        <Address><Properties><Name>Shop</Name><ClassName>com.miretra.core.agents.AASAPAgent</ClassName><DomainName>shop</DomainName></Properties></Address>
        <Policies>ORDER: 'tea' {action: '&lt;order&gt;&lt;drink&gt;tea&lt;/drink&gt;&lt;/order&gt;'};
</Policies>
      </Properties>
      <ListensTo>
        <Listen name="Interaction" className="com.miretra.core.agents.PresentationAgent" domainName="shop" message="com.miretra.core.messages.InitiateInterpretationMessage"/>
      </ListensTo>
    </Agent>
  </MiretraAgentNetworkAgentList>
  <MiretraAgentNetworkLocations AgentEditorType="SWING">
    <AgentVisualization name="Interaction" className="com.miretra.core.agents.PresentationAgent" domainName="shop" xLocation="40" yLocation="20" expanded="true" visible="true"/>
    <AgentVisualization name="Shop" className="com.miretra.core.agents.AASAPAgent" domainName="shop" xLocation="40" yLocation="120" expanded="true" visible="true"/>
  </MiretraAgentNetworkLocations>
  <SelectedMessagesToDisplay/>
</MiretraAgentNetwork>
